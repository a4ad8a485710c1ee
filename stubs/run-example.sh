#!/usr/bin/env bash
# Starts the stand-in for the four web services on a free port, runs the example host (stubs/example) against it
# with the names given, then stops the stand-in. Run from the project's root after `mvn -B verify`, with JAVA_HOME
# set to a JDK 25.
set -euo pipefail
cd "$(dirname "$0")/.."
java="${JAVA_HOME:?set JAVA_HOME to a JDK 25}/bin/java"
mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
cp="target/classes:$(cat target/classpath.txt)"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
"$java" -cp "$cp" services.ServicesStandIn "$port" stubs/services/data/players.json >/dev/null &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do kill -0 $server; sleep 0.2; done
base="http://localhost:$port"
"$java" -cp "$cp" -Dplayerhistory.mojang="$base/mojang" -Dplayerhistory.crafty="$base/crafty" \
  -Dplayerhistory.laby="$base/laby" -Dplayerhistory.namemc="$base/namemc" example.ExampleHost "$@"
