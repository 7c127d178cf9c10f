#!/usr/bin/env bash
# Makes a MariaDB server on this machine ready for the MySQL test: installs Debian's mariadb-server when it is
# missing, starts it on 127.0.0.1 with a self-signed certificate (FlipCard's URL asks for SSL) when it is not
# running, and creates the database flipcard_test and the user flipcard (password flipcard).
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent 2>/dev/null; then
    ssl=/var/lib/mysql-ssl
    if [ ! -f $ssl/cert.pem ]; then
        mkdir -p $ssl
        openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
            -keyout $ssl/key.pem -out $ssl/cert.pem 2>/dev/null
        chown -R mysql:mysql $ssl
    fi
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --bind-address=127.0.0.1 --ssl-cert=$ssl/cert.pem --ssl-key=$ssl/key.pem >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent 2>/dev/null && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS flipcard_test;
CREATE USER IF NOT EXISTS 'flipcard'@'%' IDENTIFIED BY 'flipcard';
GRANT ALL ON flipcard_test.* TO 'flipcard'@'%'; FLUSH PRIVILEGES;"
