#!/usr/bin/env bash
# Starts the program under Robolectric (the host) and runs the Unity scripts' calls from a file
# or standard input: bash console.sh [script|-] [activity class]
set -e
cd "$(dirname "$0")"
[ -f target/classpath.txt ] && [ -f target/test-classes/host/Console.class ] || mvn -q test-compile >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
  host.Console "${1:--}" ${2:+"$2"}
