#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis on localhost, creates the databases and loads
# the SQL of src/main/resources/db and stubs/src/main/resources/db. Safe to run again; --fresh drops
# the databases first.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q && apt-get install -y -q mariadb-server redis-server
fi

if ! mariadb -uroot -h"${DB_HOST:-127.0.0.1}" -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
  for _ in $(seq 60); do mariadb -uroot -h"${DB_HOST:-127.0.0.1}" -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
if ! redis-cli -h "${REDIS_HOST:-127.0.0.1}" ping >/dev/null 2>&1; then
  redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save "" --appendonly no
  for _ in $(seq 30); do redis-cli -h "${REDIS_HOST:-127.0.0.1}" ping >/dev/null 2>&1 && break; sleep 1; done
fi

db() { mariadb -uroot -h"${DB_HOST:-127.0.0.1}" "$@"; }
for d in oms misc oms_his stub; do
  # --fresh (the test command) starts from empty databases
  [ "${1:-}" = "--fresh" ] && db -e "DROP DATABASE IF EXISTS $d"
  db -e "CREATE DATABASE IF NOT EXISTS $d DEFAULT CHARACTER SET utf8mb4"
done
# the SQL of both folders, in file-name order: <database>-<NN>-<what>.sql
for f in $(ls src/main/resources/db/*.sql stubs/src/main/resources/db/*.sql 2>/dev/null | awk -F/ '{print $NF" "$0}' | sort | cut -d' ' -f2); do
  name=$(basename "$f")
  db "${name%%-*}" < "$f"
done
echo "setup: MariaDB and Redis ready"
