package com.naver.linewebtoon.main.recommend

/**
 * Kinds of recommendation rows at the end of the viewer. Each names the categories its clicks are
 * reported under: nClickCategory for the event log, gaCategory for GA, gakCategory for the click
 * log request.
 */
enum class RecommendSectionType(
    val nClickCategory: String,
    val gaCategory: String,
    val gakCategory: String
) {
    AUTHOR("AuthorRecommend", "Viewer_Author_Recommend", "author"),
    PAID_AUTHOR("PaidAuthorRecommend", "Viewer_Paid_Author_Recommend", "author_paid"),
    RELATED("RelatedRecommend", "Viewer_Related_Recommend", "related"),
    PAID_RELATED("PaidRelatedRecommend", "Viewer_Paid_Related_Recommend", "related_paid");
}
