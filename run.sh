#!/usr/bin/env bash
# Starts both server stand-ins on this machine and runs the launch example under Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/content-server/ContentServer.java 8081 target/content & content=$!
java stubs/giphy-server/GiphyServer.java 8082 target/gifs & giphy=$!
trap 'kill $content $giphy 2>/dev/null' EXIT
for port in 8081 8082; do
    until (exec 3<>/dev/tcp/localhost/$port) 2>/dev/null; do sleep 0.5; done
done
mvn -B -q install -DskipTests
mvn -B -pl app test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false | grep -E "^screen |Tests run:|FAIL|ERROR"
