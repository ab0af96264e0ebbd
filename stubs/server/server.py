# Stand-in replacement of the app's own server (http.ApiService and the WEB_*_URL pages), written from
# the app's calls: not the real server. Python 3 standard library only; settings in settings.json
# beside this file, chat lines in chat_messages.json. Run: python3 stubs/server/server.py [--port N] [--host H]
import argparse, json, os, secrets, signal, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
S = json.load(open(os.path.join(HERE, "settings.json"), encoding="utf-8"))
CHAT_LINES = json.load(open(os.path.join(HERE, "chat_messages.json"), encoding="utf-8"))
CHAT_CAP = 5000  # the coin cap of ChatRpPop
PAGES = {"chat": "客服", "invite": "邀请好友", "mine": "我的", "qq_chat": "QQ群客服", "withdraw": "提现"}
LOCK = threading.Lock()
# The QQ-group review form: its script posts the line and, where the page runs in the app, tells it through
# the JS bridge (window.android.qqSubmitSuccess).
QQ_FORM = """<form id="review" method="post" action="/web/qq_chat/submit">
<input name="text" required placeholder="入群申请说明"> <button type="submit">提交</button></form>
<p id="result"></p>
<script>
document.getElementById("review").onsubmit = function (e) {
  e.preventDefault();
  fetch(this.action, {method: "POST", body: new URLSearchParams(new FormData(this))})
    .then(function (r) { return r.json(); })
    .then(function (a) {
      document.getElementById("result").textContent = a.code == 2000 ? "提交成功" : a.msg;
      if (a.code == 2000 && window.android) window.android.qqSubmitSuccess();
    });
};
</script>"""
DB = {"users": {}, "tokens": {}, "next_id": 10001, "qq_pop_by": ""}  # users by openid; token -> openid


def load_state():
    path = S.get("state_file")
    if path and os.path.exists(path):
        DB.update(json.load(open(path, encoding="utf-8")))


def save_state():
    path = S.get("state_file")
    if path:
        with open(path, "w", encoding="utf-8") as f:
            json.dump(DB, f, ensure_ascii=False)


def ok(data=None):
    return {"code": 2000, "msg": "", "data": data}


def refuse(code, msg):
    return {"code": code, "msg": msg, "data": None}


def key_data(point=0, token="", trace_id=""):
    return ok({"point": point, "token": token, "trace_id": trace_id})


def credit(u, points):
    u["point"] += points
    return key_data(point=points)


def login(body):
    openid = str(body.get("openid") or "").strip()
    if not openid:
        return refuse(4001, "登录失败：缺少openid")
    u = DB["users"].get(openid)
    if u is None:
        u = DB["users"][openid] = {
            "id": DB["next_id"], "openid": openid, "unionid": body.get("unionid") or "",
            "nickname": body.get("nickname") or "", "avatar": body.get("avatar") or "",
            "share_uid": str(body.get("share_uid") or ""), "point": 0, "newcomer": None,
            "doubled": False, "qq_rewarded": False, "rp_ecpm": 0, "rp_videos": 0, "chat_pos": 0,
            "qq_state": S["qq_config"]["user_group_state"], "qq_review": "",
            "reports": {"device": [], "inters": [], "ad": [], "qq_pop": []}}
        DB["next_id"] += 1
    for k in ("nickname", "avatar"):
        if body.get(k):
            u[k] = body[k]
    token = secrets.token_hex(16)
    DB["tokens"][token] = openid
    return key_data(point=u["point"], token=token)


def newcomer_reward(u, body):
    if not body.get("double"):
        if u["newcomer"]:
            return refuse(4002, "新人奖励已领取过了")
        u["newcomer"] = str(secrets.randbelow(90000000) + 10000000)
        u["point"] += S["newcomer_point"]
        return key_data(point=S["newcomer_point"], trace_id=u["newcomer"])
    if not u["newcomer"]:
        return refuse(4003, "请先领取新人奖励")
    if u["doubled"]:
        return refuse(4002, "翻倍奖励已领取过了")
    tid = body.get("trace_id")
    if isinstance(tid, bool) or str(tid) != u["newcomer"]:
        return refuse(4004, "翻倍验证失败，请重试")
    u["doubled"] = True
    return credit(u, S["newcomer_double_point"])


def report_ad(u, body):
    # The red-packet total, kept as the app keeps it: a rewarded video (ad_type 1) counts from its show
    # report (code 1); its close report (code 2) takes it out again when the reward flag is not set.
    u["reports"]["ad"].append(body)
    try:
        if int(body.get("ad_type")) == 1:
            ecpm, code = int(float(str(body.get("ecpm")))), int(body.get("code"))
            if code == 1:
                u["rp_ecpm"] += ecpm
                u["rp_videos"] += 1
            elif code == 2 and not int(body.get("is_reward") or 0) and u["rp_videos"] > 0:
                u["rp_ecpm"] = max(u["rp_ecpm"] - ecpm, 0)
                u["rp_videos"] -= 1
    except (TypeError, ValueError):
        pass
    return ok(S["ad_report_limits"])


def chat_messages(u):
    c, n = S["chat"], len(CHAT_LINES)
    batch = [dict(CHAT_LINES[(u["chat_pos"] + i) % n], type=1, times=0) for i in range(min(c["batch_size"], n))]
    u["chat_pos"] = (u["chat_pos"] + len(batch)) % max(n, 1)
    return ok({"title": c["title"], "time_limit": c["time_limit"], "ecpm": c["ecpm_rate"], "list": batch})


def chat_reward(u):
    # ChatRpPop's rule on the total since the last claim, which starts a new total
    if u["rp_videos"] <= 0:
        return refuse(4006, "请先观看视频再领取红包")
    coins = min(int(u["rp_ecpm"] // 10 * (S["chat"]["ecpm_rate"] / 100)), CHAT_CAP)
    u["rp_ecpm"] = u["rp_videos"] = 0
    return credit(u, coins)


def qq_reward(u):
    if u["qq_rewarded"]:
        return refuse(4005, "入群红包已领取过了")
    u["qq_rewarded"] = True
    u["qq_state"] = 99
    return credit(u, S["qq_config"]["group_config"]["popup_config"]["official_group_reward"])


def qq_config(u):
    # once the join reward is paid, the group is no longer offered
    return ok(S["qq_config"] | {"user_group_state": u["qq_state"],
                                "official_group_popup": 1 if u["qq_rewarded"] else S["qq_config"]["official_group_popup"]})


def qq_pop(u, body):
    DB["qq_pop_by"] = u["openid"]
    return report("qq_pop")(u, body)


def qq_review(text):
    # The review page sends no token: it is the review of the user who last saw the QQ pop. The
    # replacement approves it at once (state 99).
    u = DB["users"].get(DB["qq_pop_by"])
    if u is None:
        return refuse(4007, "请先在客服页打开入群弹窗")
    u["qq_review"], u["qq_state"] = text, 99
    return ok()


def report(kind):
    def add(u, body):
        u["reports"][kind].append(body)
        return ok()
    return add


API = {  # (method, path) -> (needs token, handler)
    ("GET", "/api/config/init"): (False, lambda b: ok(S["init_config"])),
    ("POST", "/api/login/wechat"): (False, login),
    ("GET", "/api/user/info"): (True, lambda u, b: ok({k: u[k] for k in ("id", "nickname", "avatar", "point")}
                                                      | {"device_vol": S["device_vol"]})),
    ("POST", "/api/user/newcomer_reward"): (True, newcomer_reward),
    ("POST", "/api/report/device"): (True, report("device")),
    ("POST", "/api/report/inters"): (True, report("inters")),
    ("POST", "/api/report/ad"): (True, report_ad),
    ("GET", "/api/chat/messages"): (True, lambda u, b: chat_messages(u)),
    ("POST", "/api/chat/reward"): (True, lambda u, b: chat_reward(u)),
    ("GET", "/api/qq/config"): (True, lambda u, b: qq_config(u)),
    ("POST", "/api/qq/pop"): (True, qq_pop),
    ("POST", "/api/qq/reward"): (True, lambda u, b: qq_reward(u)),
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, ctype, text):
        raw = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype + "; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def handle_any(self, method):
        path = urlsplit(self.path).path.rstrip("/") or "/"
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        if method == "GET" and path.startswith("/web/") and path[5:] in PAGES:
            title = PAGES[path[5:]]
            return self.send(200, "text/html", f"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>{title}"
                             f"</title></head><body><h1>{title}</h1><p>{title}页面（服务端替身）</p>"
                             f"{QQ_FORM if path == '/web/qq_chat' else ''}</body></html>")
        if method == "POST" and path == "/web/qq_chat/submit":
            text = parse_qs(raw.decode("utf-8")).get("text", [""])[0]
            with LOCK:
                answer = qq_review(text)
                save_state()
            return self.send(200, "application/json", json.dumps(answer, ensure_ascii=False))
        route = API.get((method, path))
        if route is None:
            return self.send(404, "application/json", json.dumps(refuse(404, "接口不存在"), ensure_ascii=False))
        try:
            body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
            if not isinstance(body, dict):
                raise ValueError
        except ValueError:
            body = None
        with LOCK:
            openid = DB["tokens"].get(self.headers.get("token") or "")
            if route[0] and not openid:
                answer = refuse(401, "请先登录")
            elif body is None:
                answer = refuse(4000, "请求参数错误")
            else:
                answer = route[1](DB["users"][openid], body) if route[0] else route[1](body)
            save_state()
        self.send(200, "application/json", json.dumps(answer, ensure_ascii=False))

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")


def main():
    p = argparse.ArgumentParser(description="Stand-in replacement of the app's server")
    p.add_argument("--host", default=S["host"])
    p.add_argument("--port", type=int, default=S["port"])
    a = p.parse_args()
    load_state()
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    server.daemon_threads, server.block_on_close = True, False  # keep-alive clients must not hold up a stop

    def stop(*_):
        raise KeyboardInterrupt
    for sig in (signal.SIGTERM, signal.SIGINT):  # SIGINT too: a shell's background job ignores it by default
        signal.signal(sig, stop)
    print(f"serving on http://{a.host}:{server.server_address[1]}/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
