#!/usr/bin/env bash
# Makes a MariaDB server on this machine ready for the MySQL test: a self-signed certificate (FlipCard's URL asks
# for SSL) and a config file that uses it and binds 127.0.0.1; Debian's mariadb-server installed when it is
# missing; the server (re)started when it is not running with SSL; the database flipcard_test and the user
# flipcard (password flipcard).
set -euo pipefail
ssl=/etc/mysql/flipcard-ssl
if [ ! -f $ssl/cert.pem ]; then
    mkdir -p $ssl
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
        -keyout $ssl/key.pem -out $ssl/cert.pem 2>/dev/null
    chmod 644 $ssl/key.pem
fi
mkdir -p /etc/mysql/mariadb.conf.d
printf '[mysqld]\nbind-address = 127.0.0.1\nssl-cert = %s/cert.pem\nssl-key = %s/key.pem\n' $ssl $ssl \
    > /etc/mysql/mariadb.conf.d/99-flipcard-test.cnf
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if mariadb-admin ping --silent >/dev/null 2>&1 \
        && [ "$(mariadb -N -e "SELECT @@have_ssl")" != YES ]; then
    mariadb-admin shutdown
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS flipcard_test;
CREATE USER IF NOT EXISTS 'flipcard'@'%' IDENTIFIED BY 'flipcard';
GRANT ALL ON flipcard_test.* TO 'flipcard'@'%'; FLUSH PRIVILEGES;"
