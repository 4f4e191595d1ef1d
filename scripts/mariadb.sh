#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it on this machine (localhost:3306)
# and makes the program's database and user (see 008_zalmevel/src/main/resources/weaver/config/workflow).
# The database is named flow: the workflow code names that schema for its core tables.
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --user=mysql >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do
        mariadb-admin ping --silent >/dev/null 2>&1 && break
        sleep 1
    done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS flow CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'allinone'@'localhost' IDENTIFIED BY 'allinone';
CREATE USER IF NOT EXISTS 'allinone'@'127.0.0.1' IDENTIFIED BY 'allinone';
GRANT ALL ON flow.* TO 'allinone'@'localhost';
GRANT ALL ON flow.* TO 'allinone'@'127.0.0.1';
SQL
echo "MariaDB is up: database flow, user allinone"
