#!/usr/bin/env bash
# ./app.sh test            installs what is missing, builds and runs the tests
# ./app.sh start [ENTRY]   starts the app in Robolectric and prints its screens; ENTRY is a menu
#                          entry's title to tap after the start
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi

# The app server's stand-in (stubs/server), on the port that res/values/strings.xml names,
# unless one already listens there.
listening() { (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null; }
if ! listening; then
    python3 stubs/server/app_server.py 8765 &
    server=$!
    trap 'kill $server 2>/dev/null' EXIT
    for _ in $(seq 50); do listening && break; sleep 0.1; done
fi

case "${1:-test}" in
    test)
        mvn -B test
        ;;
    start)
        mvn -B -q test -Dtest=RunApp -Dentry="${2:-}"
        ;;
    *)
        echo "usage: $0 test | start [ENTRY]" >&2
        exit 2
        ;;
esac
