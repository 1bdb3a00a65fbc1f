package com.naver.linewebtoon.title.model

/**
 * Answer of the title list request: titleList.titles, every webtoon title of the service.
 */
class TitleListResult {
    var titleList = TitleList()

    class TitleList {
        var titles: List<WebtoonTitle> = emptyList()
    }
}
