#!/usr/bin/env bash
# Starts the app as its users run it here: builds, starts the backend stand-in on 127.0.0.1, then launches the app
# under Robolectric (the Application, then the launcher SpalshActivity) and prints the screen it reached and a PNG of it.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${1:-8080}
mvn -B -q test-compile
CP=target/test-classes:stubs/backend/resources
java -cp "$CP" stub.backend.BackendServer "$PORT" &
BACKEND=$!
trap 'kill $BACKEND' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dbackend.url="http://127.0.0.1:$PORT" -DtrimStackTrace=false
