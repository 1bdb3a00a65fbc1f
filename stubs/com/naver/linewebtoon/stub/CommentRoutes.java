/*
 * Part of the comic API stand-in (ComicServer): the comment server (comment_api_url, /comment/...)
 * and the API's author check before a post. An episode's comments are those of comments.json under
 * its object id ("w_<titleNo>_<episodeNo>", a cut's under its categoryId), followed by what this
 * run posts; votes, reports, edits and deletions are kept in memory for the server's run. Lists are
 * paged and sorted from these: "new" newest first, "favorite" most liked first; the best comments
 * are the three most liked. Posting, voting, reporting, editing and deleting need a member's session
 * (NOT_LOGIN, 1001, otherwise); a member edits and deletes only their own comments, and likes or
 * dislikes only others', once each (a second vote of the same kind takes the first back).
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CommentRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final int BEST_COUNT = 3;

    private final ComicServer server;
    /** Every comment and reply with its votes ("votes": member id to SYMPATHY or ANTIPATHY) and reporters. */
    private final List<ObjectNode> comments = new ArrayList<>();

    CommentRoutes(ComicServer server) {
        this.server = server;
    }

    /** The member's author check: a manager writes or draws the title. */
    JsonNode author(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        ObjectNode member = server.member(exchange);
        JsonNode title = ComicServer.findTitle(ComicServer.read(path.endsWith("challenge") ? "canvas.json" : "catalog.json"),
                ComicServer.intParam(query, "titleNo"));
        String nickname = member.path("nickname").asText();
        return JSON.createObjectNode().put("manager", nickname.equals(title.path("writingAuthorName").asText())
                || nickname.equals(title.path("pictureAuthorName").asText()));
    }

    synchronized JsonNode api(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        if (comments.isEmpty()) {
            ComicServer.read("comments.json").path("comments").forEach(c -> comments.add(((ObjectNode) c.deepCopy())));
        }
        ObjectNode member = path.equals("v2_neo_list_json.json") || path.startsWith("v2_neo_count") ? server.memberOrNull(exchange)
                : server.member(exchange);
        String objectId = query.getOrDefault("objectId", "");
        String categoryId = query.getOrDefault("categoryId", "");
        switch (path) {
            case "v2_neo_list_json.json" -> {
                Integer parent = optional(query, "parentCommentNo");
                if (parent != null) {
                    return replies(find(parent), optional(query, "page"), optional(query, "pageSize"), member);
                }
                ObjectNode list = page(objectId, categoryId, query.get("sort"), optional(query, "page"), optional(query, "pageSize"),
                        optional(query, "moveTo"), member);
                Integer moveTo = optional(query, "moveTo");
                if (moveTo != null) {
                    list.set("reply", replies(find(moveTo), 1, optional(query, "replyPageSize"), member));
                }
                return list;
            }
            case "v2_neo_count_json.json" -> {
                return JSON.createObjectNode().put("objectId", objectId).put("count", roots(objectId, "").size());
            }
            case "v2_neo_counts_json.json" -> {
                ArrayNode counts = JSON.createArrayNode();
                for (String category : categoryId.split(",")) {
                    counts.addObject().put("objectId", objectId).put("categoryId", category).put("count", roots(objectId, category).size());
                }
                return counts;
            }
            case "v2_neo_create_json.json" -> {
                String contents = query.getOrDefault("contents", "").trim();
                if (contents.isEmpty()) {
                    // A comment of blanks is no comment, as the app reads a blank draft (its reply editor
                    // sends none): nothing is posted, and the first page answers as it stands.
                    return page(objectId, categoryId, "new", 1, null, null, member).put("sort", "NEW");
                }
                Integer parentNo = optional(query, "parentCommentNo");
                int commentNo = comments.stream().mapToInt(c -> c.path("commentNo").asInt()).max().orElse(0) + 1;
                ObjectNode comment = JSON.createObjectNode().put("commentNo", commentNo)
                        .put("parentCommentNo", parentNo != null ? parentNo : commentNo).put("objectId", objectId)
                        .put("categoryId", categoryId)
                        .put("userId", member.path("id").asText()).put("userName", member.path("nickname").asText())
                        .put("manager", "MANAGER".equals(query.get("userType"))).put("contents", contents)
                        .put("modTime", Instant.now().toString());
                if (!query.getOrDefault("categoryImage", "").isEmpty()) {
                    comment.put("categoryImage", query.get("categoryImage"));
                }
                comments.add(comment);
                if (parentNo != null) {
                    ObjectNode answer = replies(find(parentNo), 1, null, member);
                    return answer.set("parent", view(find(parentNo), member));
                }
                return page(objectId, categoryId, "new", 1, null, null, member).put("sort", "NEW");
            }
            case "v2_neo_update_json.json" -> {
                ObjectNode comment = own(find(ComicServer.intParam(query, "commentNo")), member);
                comment.put("contents", query.getOrDefault("contents", "")).put("modTime", Instant.now().toString());
                return JSON.createObjectNode().set("comment", view(comment, member));
            }
            case "v2_neo_delete_json.json" -> {
                ObjectNode comment = own(find(ComicServer.intParam(query, "commentNo")), member);
                comment.put("deleted", true);
                int parent = comment.path("parentCommentNo").asInt();
                return parent != comment.path("commentNo").asInt()
                        ? replies(find(parent), optional(query, "page"), optional(query, "pageSize"), member)
                        : page(objectId, categoryId, "new", optional(query, "page"), optional(query, "pageSize"), null, member);
            }
            case "v2_neo_recommend_json.json" -> {
                ObjectNode comment = find(ComicServer.intParam(query, "commentNo"));
                String vote = query.getOrDefault("voteStatus", "");
                String id = member.path("id").asText();
                boolean like = vote.equals("SYMPATHY");
                if (!like && !vote.equals("ANTIPATHY")) {
                    throw new ComicServer.ApiFailure(400, "1003", "Unknown vote: " + vote);
                }
                if (comment.path("userId").asText().equals(id)) {
                    throw new ComicServer.ApiFailure(400, like ? "COMMENT_UNABLE_LIKE" : "COMMENT_UNABLE_DISLIKE", "Not on your own comment");
                }
                ObjectNode votes = comment.with("votes");
                String before = votes.path(id).asText(null);
                if (before != null && !before.equals(vote)) {
                    throw new ComicServer.ApiFailure(400, like ? "COMMENT_ALREADY_DISLIKE" : "COMMENT_ALREADY_LIKE", "Already voted");
                }
                String counter = like ? "sympathyCount" : "antipathyCount";
                if (before == null) {
                    votes.put(id, vote);
                    comment.put(counter, comment.path(counter).asInt() + 1);
                } else {
                    votes.remove(id);
                    comment.put(counter, comment.path(counter).asInt() - 1);
                }
                ObjectNode answer = JSON.createObjectNode().put("status", before == null ? vote : vote + "_CANCEL");
                return answer.set("comment", view(comment, member));
            }
            case "v2_neo_report_json.json" -> {
                ObjectNode comment = find(ComicServer.intParam(query, "commentNo"));
                ArrayNode reporters = comment.withArray("reporters");
                for (JsonNode reporter : reporters) {
                    if (reporter.asText().equals(member.path("id").asText())) {
                        throw new ComicServer.ApiFailure(400, "COMMENT_ALREADY_REPORT", "You reported this comment already");
                    }
                }
                reporters.add(member.path("id").asText());
                return JSON.createObjectNode().put("type", "REPORTED");
            }
            default -> throw new ComicServer.ApiFailure(404, "9001", "No such comment API: " + path);
        }
    }

    /** A page of the object's comments in the sort's order, with the best comments and the count. */
    private ObjectNode page(String objectId, String categoryId, String sort, Integer page, Integer pageSize, Integer moveTo,
                            ObjectNode member) {
        List<ObjectNode> roots = roots(objectId, categoryId);
        Comparator<ObjectNode> newest = Comparator.comparingInt((ObjectNode c) -> c.path("commentNo").asInt()).reversed();
        Comparator<ObjectNode> liked = Comparator.comparingInt((ObjectNode c) -> c.path("sympathyCount").asInt()).reversed();
        roots.sort("favorite".equals(sort) ? liked.thenComparing(newest) : newest);
        int size = pageSize != null ? pageSize : 15;
        if (moveTo != null) {
            ObjectNode target = find(moveTo);
            int root = target.path("parentCommentNo").asInt();
            page = roots.indexOf(root == moveTo ? target : find(root)) / size + 1;
        }
        ObjectNode list = slice(roots, page != null ? page : 1, size, member);
        List<ObjectNode> best = new ArrayList<>(roots);
        best.removeIf(c -> c.path("sympathyCount").asInt() < 1);
        best.sort(liked.thenComparing(newest));
        ArrayNode bestList = list.putArray("bestList");
        best.stream().limit(BEST_COUNT).forEach(c -> bestList.add(view(c, member)));
        list.putObject("count").put("total", roots.size());
        return list;
    }

    /** A page of a comment's replies, oldest first. */
    private ObjectNode replies(ObjectNode parent, Integer page, Integer pageSize, ObjectNode member) {
        int parentNo = parent.path("commentNo").asInt();
        List<ObjectNode> replies = new ArrayList<>();
        comments.forEach(c -> {
            if (c.path("parentCommentNo").asInt() == parentNo && c.path("commentNo").asInt() != parentNo && !c.path("deleted").asBoolean()) {
                replies.add(c);
            }
        });
        ObjectNode list = slice(replies, page != null ? page : 1, pageSize != null ? pageSize : 15, member);
        list.putObject("count").put("total", replies.size());
        return list;
    }

    private ObjectNode slice(List<ObjectNode> all, int page, int size, ObjectNode member) {
        int start = Math.min((page - 1) * size, all.size());
        int end = Math.min(start + size, all.size());
        ObjectNode list = JSON.createObjectNode();
        list.putObject("pageModel").put("page", page).put("totalRows", all.size()).put("startRow", all.isEmpty() ? 0 : start + 1)
                .put("endRow", end).put("prevPage", page - 1).put("nextPage", end < all.size() ? page + 1 : 0);
        ArrayNode commentList = list.putArray("commentList");
        all.subList(start, end).forEach(c -> commentList.add(view(c, member)));
        return list;
    }

    /** The object's comments (of the cut, when categoryId names one) that are no replies and not deleted. */
    private List<ObjectNode> roots(String objectId, String categoryId) {
        List<ObjectNode> roots = new ArrayList<>();
        comments.forEach(c -> {
            if (c.path("objectId").asText().equals(objectId) && c.path("parentCommentNo").asInt() == c.path("commentNo").asInt()
                    && !c.path("deleted").asBoolean() && (categoryId.isEmpty() || categoryId.equals(c.path("categoryId").asText()))) {
                roots.add(c);
            }
        });
        return roots;
    }

    /** A comment as the app reads it, seen by the member (or a guest, null). */
    private ObjectNode view(ObjectNode c, ObjectNode member) {
        String id = member != null ? member.path("id").asText() : "";
        int commentNo = c.path("commentNo").asInt();
        long replyCount = comments.stream().filter(r -> r.path("parentCommentNo").asInt() == commentNo
                && r.path("commentNo").asInt() != commentNo && !r.path("deleted").asBoolean()).count();
        return JSON.createObjectNode().put("commentNo", commentNo).put("parentCommentNo", c.path("parentCommentNo").asInt())
                .put("replyCount", replyCount).put("userName", c.path("userName").asText()).put("contents", c.path("contents").asText())
                .put("modTimeGmt", Instant.parse(c.path("modTime").asText()).toEpochMilli())
                .put("sympathyCount", c.path("sympathyCount").asInt()).put("antipathyCount", c.path("antipathyCount").asInt())
                .put("sympathy", "SYMPATHY".equals(c.path("votes").path(id).asText())).put("antipathy", "ANTIPATHY".equals(c.path("votes").path(id).asText()))
                .put("mine", c.path("userId").asText().equals(id)).put("categoryId", c.path("categoryId").asText(null))
                .put("categoryImage", c.path("categoryImage").asText(null));
    }

    private ObjectNode find(int commentNo) {
        for (ObjectNode c : comments) {
            if (c.path("commentNo").asInt() == commentNo && !c.path("deleted").asBoolean()) {
                return c;
            }
        }
        throw new ComicServer.ApiFailure(404, "COMMENT_NOT_FOUND", "No such comment: " + commentNo);
    }

    private static ObjectNode own(ObjectNode comment, ObjectNode member) {
        if (!comment.path("userId").asText().equals(member.path("id").asText())) {
            throw new ComicServer.ApiFailure(403, "COMMENT_NOT_MINE", "Not your comment");
        }
        return comment;
    }

    private static Integer optional(Map<String, String> query, String name) {
        return query.containsKey(name) && !query.get(name).isEmpty() ? ComicServer.intParam(query, name) : null;
    }
}
