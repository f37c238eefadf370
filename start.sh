#!/bin/bash
# Builds the program, starts the stand-ins of stubs/ (lab web services, FTP upload servers, mail
# server) and then the program, with the host setting pointing every lab host at this machine.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "target/test-classes:$CP" stubs.StubServers &
STUBS=$!
trap 'kill $STUBS' EXIT
sleep 3
java -cp "$CP" -Dsep.localhost=127.0.0.1 com.cymefen.app.Launcher "$@"
