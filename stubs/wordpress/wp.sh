#!/bin/bash
# Local WordPress for the app's tests, at http://127.0.0.1:8089 (run as root).
#   bash wp.sh start | stop | option NAME [VALUE]   (no VALUE deletes the option)
set -e
D=/tmp/wpd S=/tmp/wpd/site K=/tmp/wpd/db.sock U=http://127.0.0.1:8089
H=$(cd "$(dirname "$0")" && pwd)
up() { curl -sfo /dev/null -m 5 "$U/wp-json/wp/v2/posts?per_page=1"; }
db() { mariadb-admin --no-defaults -S $K -uroot "$@" >/dev/null 2>&1; }
start() {
  [ -d $S/wp-content/mu-plugins ] && cp "$H/wpdroid.php" $S/wp-content/mu-plugins/
  up && return 0
  P="wordpress mariadb-server php-cli php-mysql php-gd php-mbstring php-xml"
  if [ "$(dpkg-query -W -f='${Status}\n' $P 2>/dev/null | grep -c 'ok installed')" != 7 ]; then
    O="-o DPkg::Lock::Timeout=600"; apt-get $O update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends $O $P
  fi
  mkdir -p $D
  [ -d $S ] || { rm -rf $S.t; cp -rL /usr/share/wordpress $S.t; mv $S.t $S; }
  mkdir -p $S/wp-content/mu-plugins; cp "$H/wpdroid.php" $S/wp-content/mu-plugins/
  cat > $S/wp-config.php <<C
<?php
define('DB_NAME','wp'); define('DB_USER','wp'); define('DB_PASSWORD','wp');
define('DB_HOST','localhost:$K'); define('DB_CHARSET','utf8mb4'); define('DB_COLLATE','');
\$table_prefix = 'wp_';
define('WP_HOME','$U'); define('WP_SITEURL','$U');
define('DISABLE_WP_CRON',true); define('WP_HTTP_BLOCK_EXTERNAL',true);
define('AUTOMATIC_UPDATER_DISABLED',true); define('WP_DEBUG',false);
defined('ABSPATH') || define('ABSPATH',__DIR__.'/'); require_once ABSPATH.'wp-settings.php';
C
  cat > $S/router.php <<'C'
<?php
if (is_file(__DIR__.urldecode(parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH)))) return false;
$_SERVER['SCRIPT_NAME'] = $_SERVER['PHP_SELF'] = '/index.php';
$_SERVER['SCRIPT_FILENAME'] = __DIR__.'/index.php';
require __DIR__.'/index.php';
C
  [ -d $D/db/mysql ] || mariadb-install-db --no-defaults --user=root --datadir=$D/db >$D/db.log 2>&1
  if ! db ping; then
    rm -f $K; setsid mariadbd --no-defaults --user=root --datadir=$D/db --skip-networking \
      --socket=$K --pid-file=$D/db.pid --log-error=$D/db.err </dev/null >/dev/null 2>&1 &
    for i in $(seq 150); do db ping && break; sleep 0.2; done
  fi
  mariadb --no-defaults -S $K -uroot -e "CREATE DATABASE IF NOT EXISTS wp;
    CREATE USER IF NOT EXISTS wp@localhost IDENTIFIED BY 'wp'; GRANT ALL ON wp.* TO wp@localhost"
  php -d display_errors=stderr -d error_reporting=E_ALL\&~E_DEPRECATED "$H/seed.php" $S
  cd $S; PHP_CLI_SERVER_WORKERS=4 setsid sh -c "echo \$\$ >$D/php.pid; exec php -d display_errors=0 \
    -d log_errors=1 -d error_log=$D/php.log -d opcache.revalidate_freq=0 -S 127.0.0.1:8089 router.php" \
    </dev/null >>$D/php.out 2>&1 &
  for i in $(seq 150); do up && return 0; sleep 0.2; done; echo "not answering: $U" >&2; return 1
}
stop() {
  [ -f $D/php.pid ] && kill -TERM -- -"$(cat $D/php.pid)" 2>/dev/null || true; rm -f $D/php.pid
  if [ -f $D/db.pid ]; then p=$(cat $D/db.pid); db shutdown || kill "$p" 2>/dev/null || true
    while kill -0 "$p" 2>/dev/null; do sleep 0.2; done; fi
  for i in $(seq 50); do up || break; sleep 0.2; done
}
option() {
  php -r 'require "/tmp/wpd/site/wp-load.php"; $a = $argv;
    count($a) > 2 ? update_option($a[1], $a[2]) : delete_option($a[1]);' -- "$@"
}
case "$1" in start|stop) $1 ;; option) shift; option "$@" ;; *) echo "usage: $0 start|stop|option NAME [VALUE]" >&2; exit 2 ;; esac
