#!/usr/bin/env bash
# Starts the stub server (server.py) in the background unless it already answers, and waits for it.
cd "$(dirname "$0")"
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && [ -f run/trust.p12 ]; }
up && exit 0
mkdir -p run
nohup python3 server.py > run/server.log 2>&1 &
for _ in $(seq 100); do up && exit 0; sleep 0.2; done
cat run/server.log
exit 1
