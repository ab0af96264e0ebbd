// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// an option object the install config builder takes (obfuscated name kept); it carries nothing
// in the stand-in.
package com.bytedance.bdinstall;

public class p {
}
