#!/usr/bin/env bash
# Start command: runs the backend stand-in with the sample data, launches SplashActivity under
# Robolectric (the app's host here), follows it into SingleScreenActivity, prints what the screen
# shows and stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
java stubs/BackendServer.java "$port" stubs/data &
trap 'kill $!' EXIT
mvn -B test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Dbackend.url="http://127.0.0.1:$port/"
