#!/usr/bin/env bash
# Starts the lookup server stand-in (stubs/server/LookupServer.java) on localhost:8765 in the
# background unless it already answers there; its log goes to target/lookup-server.log.
# Its default country, the IP look-up's answer, is GB unless LOOKUP_COUNTRY says otherwise.
cd "$(dirname "$0")/../.." || exit 1
port=8765
if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then exit 0; fi
jars=/usr/share/java
cp=$jars/libphonenumber.jar:$jars/carrier.jar:$jars/geocoder.jar:$jars/prefixmapper.jar
mkdir -p target
nohup java -Duser.language=en -Duser.country="${LOOKUP_COUNTRY:-GB}" -cp "$cp" stubs/server/LookupServer.java $port \
    > target/lookup-server.log 2>&1 &
for _ in $(seq 1 60); do
    if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then exit 0; fi
    sleep 0.5
done
echo "lookup server did not start; see target/lookup-server.log" >&2
exit 1
