#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis on localhost, creates the databases and loads
# the SQL of src/main/resources/db and stubs/src/main/resources/db. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q && apt-get install -y -q mariadb-server redis-server
fi

if ! mariadb -uroot -h127.0.0.1 -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
  for _ in $(seq 60); do mariadb -uroot -h127.0.0.1 -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
  redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save "" --appendonly no
  for _ in $(seq 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
fi

db() { mariadb -uroot -h127.0.0.1 "$@"; }
for d in oms misc oms_his stub; do
  db -e "CREATE DATABASE IF NOT EXISTS $d DEFAULT CHARACTER SET utf8mb4"
done
for dir in src/main/resources/db stubs/src/main/resources/db; do
  [ -d "$dir" ] || continue
  for f in $(ls "$dir"/*.sql 2>/dev/null | sort); do
    name=$(basename "$f"); target=${name%%-*}
    db "$target" < "$f"
  done
done
echo "setup: MariaDB and Redis ready"
