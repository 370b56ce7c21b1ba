/*
 * Stand-in for the web pages and files the app's server hosts: the agreement, privacy, help,
 * goodbye and share pages as plain HTML (the app opens them as "/#/setting/privacy" and the
 * like; the root page sends those hash routes on to the pages below), and the static images and
 * video files that user, video and group URLs point to.
 */
package com.mivetia.stubserver;

final class Pages {
    private Pages() {
    }

    static void register(StubServer s) {
        State st = s.state;
        s.route("GET", "/", c -> StubServer.html("YiYi",
                "<p><a href=\"/setting/agreement\">用户协议</a> · <a href=\"/setting/privacy\">隐私政策</a> · "
                        + "<a href=\"/setting/help/\">帮助</a></p>"
                        + "<script>var h=location.hash.replace(/^#/,'');if(h.length>1)location.replace(h);</script>"));
        s.route("GET", "/setting/agreement", c -> StubServer.html("用户协议",
                "<p>使用本应用即表示你同意按照本协议使用服务。请文明发布视频和评论。</p>"));
        s.route("GET", "/setting/privacy", c -> StubServer.html("隐私政策",
                "<p>我们只收集提供服务所需的信息：账号、设备标识和你发布的内容。</p>"));
        s.route("GET", "/setting/help/", c -> StubServer.html("帮助",
                "<p>登录：使用本机号码一键登录，或输入手机号和短信验证码。</p><p>点赞、评论和关注需要先登录。</p>"));
        s.route("GET", "/debug/", c -> StubServer.html("调试", "<p>用户 " + st.users.size() + "，视频 "
                + st.videos.size() + "，评论 " + st.comments.size() + "</p>"));
        s.route("GET", "/goodbye/", c -> StubServer.html("注销账号",
                "<p>注销后，你的账号、视频和评论将被删除且无法恢复。</p>"));
        s.route("GET", "/share/", c -> {
            String id = c.p("videoId");
            State.Video v = id == null ? null : st.videos.get(id);
            if (v == null || v.hidden) return StubServer.html("分享", "<p>视频不存在或已删除。</p>"
                    + "<script>var i=location.hash.indexOf('?');"
                    + "if(i>=0&&!location.search)location.replace(location.pathname+location.hash.substring(i));</script>");
            State.User a = st.user(v.authorId);
            return StubServer.html(v.title, "<p>@" + StubServer.escape(a.nickname) + "</p>"
                    + "<video controls poster=\"" + st.base + "/static/img/cover-" + v.id + ".png\" src=\""
                    + st.base + "/static/video/" + v.id + ".mp4\"></video><p>" + StubServer.escape(v.desc) + "</p>"
                    + "<p>" + v.likers.size() + " 赞 · " + st.commentCount(v.id) + " 评论</p>");
        });
        s.route("GET", "/static/img/*", c -> {
            String name = c.path.substring("/static/img/".length()).replace(".png", "");
            int dash = name.indexOf('-');
            String kind = dash < 0 ? name : name.substring(0, dash), id = dash < 0 ? "" : name.substring(dash + 1);
            if ("upload".equals(kind) && st.uploads.containsKey(name)) return StubServer.bytes("image/png", st.uploads.get(name));
            if ("avatar".equals(kind) && st.users.containsKey(id)) return StubServer.bytes("image/png", Media.png(st.users.get(id).colour, 64, 64));
            if ("cover".equals(kind) && st.videos.containsKey(id)) return StubServer.bytes("image/png", Media.png(st.videos.get(id).colour, 72, 128));
            if ("group".equals(kind) && st.groups.containsKey(id)) return StubServer.bytes("image/png", Media.png(st.groups.get(id).colour, 64, 64));
            return StubServer.Reply.status(404, "not found");
        });
        s.route("GET", "/static/video/*", c -> {
            String id = c.path.substring("/static/video/".length()).replace(".mp4", "");
            if (!st.videos.containsKey(id)) return StubServer.Reply.status(404, "not found");
            return StubServer.bytes("audio/wav", Media.video());
        });
    }
}
