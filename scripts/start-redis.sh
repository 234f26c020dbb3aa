#!/usr/bin/env bash
# Installs redis-server when missing, then starts on 127.0.0.1 the servers that cacheconfig/cache.xml
# names (6379, 6380) and a sentinel (26379) that watches 6379 as "mymaster". Running ones are left as they are.
set -euo pipefail
command -v redis-server >/dev/null || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -yq redis-server; }
dir=/tmp/cache-redis
mkdir -p "$dir"
for port in 6379 6380; do
	redis-cli -p $port ping >/dev/null 2>&1 ||
		redis-server --bind 127.0.0.1 --port $port --dir "$dir" --save "" --daemonize yes --logfile "$dir/$port.log"
done
if ! redis-cli -p 26379 ping >/dev/null 2>&1; then
	printf 'bind 127.0.0.1\nport 26379\nsentinel monitor mymaster 127.0.0.1 6379 1\n' >"$dir/sentinel.conf"
	redis-server "$dir/sentinel.conf" --sentinel --daemonize yes --logfile "$dir/26379.log"
fi
for i in $(seq 50); do
	redis-cli -p 6380 ping 2>/dev/null | grep -q PONG &&
		redis-cli -p 26379 sentinel get-master-addr-by-name mymaster 2>/dev/null | grep -q 6379 && exit 0
	sleep 0.2
done
echo "redis or its sentinel did not come up; logs in $dir" >&2
exit 1
