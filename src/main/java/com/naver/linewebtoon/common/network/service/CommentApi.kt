package com.naver.linewebtoon.common.network.service

import com.naver.linewebtoon.comment.model.CommentList
import com.naver.linewebtoon.comment.model.CommentReportResult
import com.naver.linewebtoon.comment.model.CommentTicket
import com.naver.linewebtoon.comment.model.CommentVoteResult
import com.naver.linewebtoon.comment.model.ModificationResult
import com.naver.linewebtoon.comment.model.NewCommentResult
import com.naver.linewebtoon.comment.model.VoteType
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.NetworkChecker
import com.naver.linewebtoon.common.network.factory.ServiceFactory
import io.reactivex.Observable

/**
 * Facade over the comment server (CommentService): comments of an episode (its "object"), under
 * the ticket of its title type and the template the list uses. The server's base URL is the
 * configured comment endpoint.
 */
object CommentApi {

    private const val COMMENT_TYPE = "txt"
    private const val RESULT_TYPE = "comment"

    private val service: CommentService by lazy {
        ServiceFactory.retrofit(CommentTicket.defaultEndPoint(), true, 5, 5).create(CommentService::class.java)
    }

    private fun ticket(titleType: TitleType?) = CommentTicket.defaultTicket(titleType)

    /**
     * The comment object of an episode, e.g. "w_95_1" for episode 1 of webtoon title 95.
     */
    @JvmStatic
    fun createObjectId(prefix: String, titleNo: Int, episodeNo: Int): String = "${prefix}_${titleNo}_$episodeNo"

    @JvmStatic
    fun getCboxObjectId(prefix: String, titleNo: Int, episodeNo: Int): String = createObjectId(prefix, titleNo, episodeNo)

    @JvmStatic
    fun makeCboxObjectId(prefix: String, titleNo: Int, episodeNo: Int): String = createObjectId(prefix, titleNo, episodeNo)

    /**
     * A page of comments (or, with parentCommentNo, of a comment's replies); moveTo asks for the
     * page around that comment instead of a page number.
     */
    @JvmStatic
    fun getCommentList(
        titleType: TitleType?, objectId: String, categoryId: String?, page: Int?, pageSize: Int?,
        replyPageSize: Int?, parentCommentNo: Int?, moveTo: Int?, templateId: String, sort: String?
    ): Observable<CommentList> = service.v2_neo_list_json(
        ticket(titleType), objectId, categoryId.orEmpty(), page, pageSize, replyPageSize, parentCommentNo, moveTo,
        templateId, sort.orEmpty()
    )

    @JvmStatic
    fun getComments(
        titleType: TitleType?, objectId: String, categoryId: String?, page: Int?, pageSize: Int?,
        replyPageSize: Int?, parentCommentNo: Int?, moveTo: Int?, templateId: String, sort: String?
    ): Observable<CommentList> =
        getCommentList(titleType, objectId, categoryId, page, pageSize, replyPageSize, parentCommentNo, moveTo, templateId, sort)

    /**
     * Posts a comment or, with parentNo, a reply. The title's author posts as manager.
     */
    @JvmStatic
    fun postComment(
        titleType: TitleType?, objectId: String, categoryId: String?, templateId: String, content: String,
        objectUrl: String, parentNo: Int?, snsCode: String, categoryImage: String?, isManager: Boolean
    ): Observable<NewCommentResult> {
        val operator = NetworkChecker.getInstance().mcc.orEmpty()
        return service.v2_neo_create_json(
            ticket(titleType), objectId, categoryId.orEmpty(), templateId, content, COMMENT_TYPE, objectUrl,
            parentNo, snsCode, categoryImage.orEmpty(), operator, "", if (isManager) "MANAGER" else "USER"
        )
    }

    @JvmStatic
    fun modifyComment(
        titleType: TitleType?, objectId: String, templateId: String, content: String, commentNo: Int
    ): Observable<ModificationResult> = service.v2_neo_update_json(
        ticket(titleType), objectId, templateId, content, COMMENT_TYPE, commentNo, RESULT_TYPE
    )

    /**
     * Deletes the comment and answers the page it was on.
     */
    @JvmStatic
    fun deleteComment(
        titleType: TitleType?, objectId: String, templateId: String, commentNo: Int, page: Int?, pageSize: Int?,
        categoryId: String?
    ): Observable<CommentList> = service.v2_neo_delete_json(
        ticket(titleType), objectId, templateId, commentNo, page, pageSize, categoryId.orEmpty()
    )

    @JvmStatic
    fun voteComment(
        titleType: TitleType?, objectId: String, templateId: String, commentNo: Int, voteType: VoteType
    ): Observable<CommentVoteResult> = service.v2_neo_recommend_json(ticket(titleType), objectId, templateId, commentNo, voteType)

    @JvmStatic
    fun reportComment(
        titleType: TitleType?, objectId: String, templateId: String, commentNo: Int
    ): Observable<CommentReportResult> = service.v2_neo_report_json(ticket(titleType), objectId, templateId, commentNo)
}
