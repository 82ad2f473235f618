<?php
/*
 * Stand-in for the site plugin the app expects. That plugin belongs to the app's maker and
 * can't be had; this must-use plugin only gives what the app reads: a `wp_droid` object on
 * every post (the keys ArticlesFragment.loadArticles reads), built from the post, its meta
 * (layout_style, wpdroid_exclude, wpdroid_in_browser) and options named wpdroid_* (set with
 * `bash wp.sh option wpdroid_NAME VALUE`). A flag option set to '' leaves its key out.
 * It also lets visitors comment over REST on this local test site.
 */
function wpdroid_opt($k, $d = '') { return get_option("wpdroid_$k", $d); }

function wpdroid_object($p) {
  $id = $p['id'];
  $w = [];
  if (has_post_thumbnail($id)) $w['featured_image'] = get_the_post_thumbnail_url($id, 'full');
  $w['author_name'] = get_the_author_meta('display_name', get_post_field('post_author', $id));
  $w['date_time'] = get_the_date('', $id) . ' ' . get_the_time('', $id);
  $w['layout_style'] = get_post_meta($id, 'layout_style', true) ?: wpdroid_opt('layout_style', 'top_image');
  $w['in_browser'] = (bool) get_post_meta($id, 'wpdroid_in_browser', true);
  $w['url'] = get_permalink($id);
  $w['is_post_excluded'] = (bool) get_post_meta($id, 'wpdroid_exclude', true);
  $w['posts_limit'] = (string) wpdroid_opt('posts_limit', '5');
  $w['bookmark_layout_style'] = (string) wpdroid_opt('bookmark_layout_style', 'top_image');
  foreach (['featured_image', 'author_name', 'date_time'] as $k) // the app reads only their presence
    if (wpdroid_opt("bookmark_$k", '1')) $w["bookmark_$k"] = true;
  foreach (['is_bookmarks_allowed', 'is_bookmarks_enabled', 'is_about_allowed', 'is_ads_allowed', 'is_categories_allowed',
    'is_notifications_allowed', 'is_google_analytics_allowed'] as $k)
    if (($v = wpdroid_opt($k, '1')) !== '') $w[$k] = (bool) $v;
  $w['notification_id'] = (string) wpdroid_opt('notification_id');
  $w['google_analytics'] = (string) wpdroid_opt('google_analytics');
  if ($v = wpdroid_opt('admob_bottom_banner')) $w['admob_bottom_banner'] = (string) $v;
  if ($v = wpdroid_opt('invite_friends')) $w['invite_friends'] = (string) $v;
  // No licence server here, so the status never says "valid".
  $w['license_status'] = 'invalid';
  return $w;
}

add_action('rest_api_init', function () {
  register_rest_field('post', 'wp_droid', ['get_callback' => 'wpdroid_object']);
});
add_filter('rest_allow_anonymous_comments', '__return_true');
add_filter('comment_flood_filter', '__return_false', 99);
add_filter('get_avatar_url', function () { return content_url('uploads/wpdroid-avatar.png'); });
add_filter('pre_wp_mail', '__return_false');
// The site has no theme; a bare page lets a post's url (in_browser) show something.
add_action('template_redirect', function () {
  if (!is_singular()) return;
  the_post();
  echo '<!doctype html><meta charset="utf-8"><title>', get_the_title(), '</title><h1>', get_the_title(), '</h1>';
  the_content();
  exit;
});
