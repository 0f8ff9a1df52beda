// Stand-in for DivKit (com.yandex.div), which no registry serves: the types app/ hands on to.
package com.yandex.div.core.images;

public interface DivImageDownloadCallback {}
