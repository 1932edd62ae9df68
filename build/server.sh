#!/usr/bin/env bash
# Starts or stops the store server stand-in (stubs/server) in its own JVM, for the tests and for the start.
# Usage: build/server.sh start|stop <build directory>
# start: makes the TLS key with keytool (once), and the trust store the app's JVM is given; then runs the server on
# 127.0.0.1:80 and :443 and waits until it is ready.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(cd "$2" && pwd)
case $1 in
start)
  if [ ! -f "$T/store.jks" ]; then
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/server/hosts)
    keytool -genkeypair -alias store -keyalg RSA -keysize 2048 -validity 3650 -dname CN=store -ext "SAN=$san" \
      -keystore "$T/store.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
    keytool -exportcert -alias store -keystore "$T/store.jks" -storepass changeit -file "$T/store.crt" >/dev/null 2>&1
    rm -f "$T/truststore.jks"
    keytool -importcert -alias store -file "$T/store.crt" -keystore "$T/truststore.jks" -storepass changeit -noprompt >/dev/null 2>&1
  fi
  [ -f "$T/server.pid" ] && kill "$(cat "$T/server.pid")" 2>/dev/null && sleep 1
  nohup java -cp "$T/classes:$(cat "$T/classpath.txt")" storeserver.StoreServer "$T/store.jks" changeit \
    > "$T/server.log" 2>&1 &
  echo $! > "$T/server.pid"
  for _ in $(seq 100); do
    grep -q 'store server ready' "$T/server.log" && exit 0
    kill -0 "$(cat "$T/server.pid")" 2>/dev/null || break
    sleep 0.2
  done
  cat "$T/server.log"; exit 1 ;;
stop)
  [ -f "$T/server.pid" ] && kill "$(cat "$T/server.pid")" 2>/dev/null; rm -f "$T/server.pid" ;;
esac
