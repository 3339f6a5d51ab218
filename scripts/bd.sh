#!/usr/bin/env bash
# Arranca un PostgreSQL de usar y tirar en 127.0.0.1:54329 (usuario postgres, base sicas) con el esquema de
# 001_EJBRespAsincronos. Instala PostgreSQL de los paquetes de Debian si falta. Uso: scripts/bd.sh [stop]
set -euo pipefail
PUERTO=54329
DATOS=/tmp/sicas-pg
raiz=$(cd "$(dirname "$0")/.." && pwd)
bin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1 || true)
if [ -z "$bin" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
fi
como_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ -f "$DATOS/postmaster.pid" ]; then como_postgres "$bin/pg_ctl" -D "$DATOS" -m immediate stop >/dev/null || true; fi
[ "${1:-}" = stop ] && exit 0
rm -rf "$DATOS" && mkdir -p "$DATOS"
[ "$(id -u)" = 0 ] && chown postgres "$DATOS"
como_postgres "$bin/initdb" -D "$DATOS" -U postgres -A trust >/dev/null
como_postgres "$bin/pg_ctl" -D "$DATOS" -l "$DATOS/log" -w \
  -o "-p $PUERTO -c listen_addresses=127.0.0.1 -k /tmp" start >/dev/null
"$bin/psql" -h 127.0.0.1 -p $PUERTO -U postgres -q -c "CREATE DATABASE sicas"
"$bin/psql" -h 127.0.0.1 -p $PUERTO -U postgres -d sicas -q -v ON_ERROR_STOP=1 \
  -f "$raiz/001_EJBRespAsincronos/src/main/sql/sicas.sql"
echo "PostgreSQL en 127.0.0.1:$PUERTO, base sicas"
