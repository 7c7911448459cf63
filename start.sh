#!/usr/bin/env bash
# Builds the applet, serves target/applet over loopback HTTP and opens ASim35.jnlp in
# IcedTea-Web's javaws, the applet's host. Needs a display (DISPLAY set; Xvfb serves).
# ASIM35_PORT sets the port, 8035 by default.
set -e
cd "$(dirname "$0")"
PORT=${ASIM35_PORT:-8035}
if ! command -v javaws >/dev/null; then
	apt-get update && apt-get install -y icedtea-netx
fi
mvn -B -q package -DskipTests
python3 -m http.server --bind 127.0.0.1 "$PORT" --directory target/applet >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws "http://localhost:$PORT/ASim35.jnlp"
