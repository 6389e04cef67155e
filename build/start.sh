#!/usr/bin/env bash
# The README's start command: the stubs/ backend on 127.0.0.1, then the app in Robolectric
# (MyApplication, the launcher SplashActivity and each activity it starts) with logcat on stdout.
# Usage: bash build/start.sh [port] [files-dir] [min-version] [latest-version]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-8848}
files=${2:-target/backend-files}
mkdir -p "$files"
java stubs/backend/Backend.java "$port" "$files" "${3:-0}" "${4:-0}" &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 50); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dhost.url="http://127.0.0.1:$port" -Dstart.seconds="${START_SECONDS:-60}"
