#!/usr/bin/env bash
# The start: runs the server stand-in from stubs/server as its own process, then launches the app
# in Robolectric from the manifest's launcher activity (StartApp), printing its first screen.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile
java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes stubserver.StubServer > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q "stub server ready" target/stub-server.log; do kill -0 $server; sleep 0.5; done
mvn -q -B surefire:test -Dtest=StartApp
