#!/usr/bin/env bash
# Starts the server stand-in and runs the app from its launcher under Robolectric (the host).
# Usage: bash start.sh [user-name password]      Screens: target/screens/*.png
set -eu
cd "$(dirname "$0")"
mvn -B -q -ntp test-compile
java -Djava.awt.headless=true -Djavax.net.ssl.keyStore=target/stats-tls.p12 -Djavax.net.ssl.keyStorePassword=standin \
	-cp target/classes standin.ServerStandIn 18080 443 &
server=$!
trap 'kill $server' EXIT
sleep 1
rm -rf target/screens
mvn -B -q -ntp surefire:test -Dtest=StartDriver -Dstart.user="${1:-}" -Dstart.password="${2:-}"
