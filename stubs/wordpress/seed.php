<?php
// First start of the local test site (run by wp.sh): install, then seed. Does nothing later.
define('WP_INSTALLING', true);
$_SERVER['HTTP_HOST'] = '127.0.0.1:8089';
require $argv[1] . '/wp-load.php';
require_once ABSPATH . 'wp-admin/includes/upgrade.php';
require_once ABSPATH . 'wp-admin/includes/image.php';
if (is_blog_installed()) exit;
wp_install('Local Test Blog', 'admin', 'admin@example.com', true, '', 'admin-pw1');
wp_installing(false);
wp_set_current_user(1);
$wp_rewrite->set_permalink_structure('/%postname%/');
$wp_rewrite->flush_rules(false);
wp_delete_post(1, true); // "Hello world!" and its comment
wp_delete_post(2, true); // sample page
wp_update_user(['ID' => 1, 'display_name' => 'Ada Admin']);
$u = [1];
foreach (['alice' => 'Alice Archer', 'bob' => 'Bob Brewer'] as $l => $n)
  $u[] = wp_insert_user(['user_login' => $l, 'user_pass' => "$l-pw1", 'user_email' => "$l@example.com",
    'display_name' => $n, 'role' => 'author']);
$c = [];
foreach (['Astronomy', 'Cooking', 'Gardening'] as $n) $c[] = wp_insert_term($n, 'category')['term_id'];
function png($w, $h, $rgb, $t) {
  $i = imagecreatetruecolor($w, $h);
  imagefill($i, 0, 0, imagecolorallocate($i, ...$rgb));
  imagestring($i, 5, 12, 12, $t, imagecolorallocate($i, 255, 255, 255));
  ob_start(); imagepng($i); return ob_get_clean();
}
update_option('uploads_use_yearmonth_folders', 0);
$up = wp_upload_dir();
file_put_contents($up['basedir'] . '/wpdroid-avatar.png', png(96, 96, [90, 90, 160], 'A'));
$img = [];
foreach ([[200, 60, 60], [60, 140, 60], [60, 90, 200]] as $k => $rgb) {
  $f = wp_upload_bits("featured-$k.png", null, png(640, 360, $rgb, "Featured $k"))['file'];
  $a = wp_insert_attachment(['post_mime_type' => 'image/png', 'post_title' => "featured-$k",
    'post_status' => 'inherit'], $f);
  wp_update_attachment_metadata($a, wp_generate_attachment_metadata($a, $f));
  $img[] = $a;
}
$words = explode(' ', 'Aurora Basalt Cobalt Dolphin Ember Fjord Glacier Harbor Iris Jasmine Kestrel '
  . 'Lagoon Meadow Nectar Orchid Pebble Quartz Raven Saffron Tundra Umber Velvet');
$styles = ['top_image', 'left_image', 'flat_top_image', 'flat_right_image'];
foreach ($words as $i => $w) {
  $id = wp_insert_post(['post_title' => "$w Notes", 'post_status' => 'publish',
    'post_content' => "<p>A short post about $w.</p><p>Some <strong>bold</strong> and <em>italic</em> text.</p>",
    'post_author' => $u[$i % 3], 'post_category' => [$c[$i % 3]],
    'post_date' => sprintf('2024-03-%02d 09:%02d:00', $i + 1, $i),
    'comment_status' => $w == 'Umber' ? 'closed' : 'open',
    'meta_input' => ['layout_style' => $styles[$i % 4]] + ($w == 'Saffron' ? ['wpdroid_exclude' => 1] : [])
      + ($w == 'Tundra' ? ['wpdroid_in_browser' => 1] : [])]);
  if ($i % 3) set_post_thumbnail($id, $img[intdiv($i, 3) % 3]);
  $ids[$w] = $id;
}
$p = $k = 0;
foreach (['Carol' => 'Lovely colours tonight.', 'Dave' => 'Which lens did you use?',
  'Alice Archer' => 'A wide one, thanks!', 'Erin' => 'Saving this for later.'] as $n => $t)
  $p = wp_insert_comment(['comment_post_ID' => $ids['Velvet'], 'comment_author' => $n,
    'comment_author_email' => strtolower(strtok($n, ' ')) . '@example.com', 'comment_content' => $t,
    'comment_approved' => 1, 'comment_parent' => $n == 'Alice Archer' ? $p : 0,
    'comment_date' => '2024-03-23 10:' . (10 + 5 * ++$k) . ':00']);
wp_insert_post(['post_type' => 'page', 'post_name' => 'about', 'post_title' => 'About',
  'post_status' => 'publish', 'post_content' => '<h2>About this blog</h2><p>A <strong>local</strong> '
  . 'test blog. <a href="http://127.0.0.1:8089/">Home</a></p><ul><li>Astronomy</li><li>Cooking</li>'
  . '<li>Gardening</li></ul>']);
