#!/usr/bin/env bash
# Start command: starts the replacement server (stubs/server) in the background, then the app under
# Robolectric (MyApp, then the launcher activity of the manifest) through src/test/.../AppLauncher.kt.
# It saves a screenshot of the first screen as target/app-first-screen.png, prints its path and stops,
# server included.
set -euo pipefail
cd "$(dirname "$0")"
PORT=8765   # the app's default server_url is http://localhost:8765/
mkdir -p target
python3 stubs/server/server.py --port "$PORT" > target/run-app-server.log 2>&1 &
SERVER=$!
trap 'kill "$SERVER" 2>/dev/null || true' EXIT
up() { python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT), 0.5).close()" 2>/dev/null; }
for _ in $(seq 1 50); do
  up && break
  sleep 0.2
done
if ! kill -0 "$SERVER" 2>/dev/null || ! up; then
  echo "run-app.sh: the server did not start on port $PORT:" >&2
  cat target/run-app-server.log >&2
  exit 1
fi
rm -f target/app-first-screen.png
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
test -f target/app-first-screen.png
echo "Screenshot of the first screen: $PWD/target/app-first-screen.png"
