(function () {
    var server = "%s";
    function full(src) {
        if (/^[a-z]+:/i.test(src)) return src;
        return server + src.replace(/^\/+/, "");
    }
    var imgs = document.getElementsByTagName("img");
    var srcs = [], alts = [];
    for (var i = 0; i < imgs.length; i++) {
        srcs.push(full(imgs[i].getAttribute("src") || ""));
        alts.push(imgs[i].getAttribute("alt") || "");
    }
    for (var j = 0; j < imgs.length; j++) {
        (function (index) {
            imgs[index].onclick = function () {
                onPageEventListener.displayImage(srcs[index], srcs, alts);
            };
        })(j);
    }
})();
