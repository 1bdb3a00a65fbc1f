/*
 * Shows the comments for an episode or a cut in an expandable list. Each top-level comment is a
 * group, and its children are its loaded replies followed by one reply "tail" row. readArguments
 * fills the screen's keys from a deep link, saved state or intent extras. loadPage fetches a page
 * through CommentApi, and showCommentList replaces the shared comments, bestComments and replies
 * fields, which the inner CommentAdapter reads on every layout. Row listeners turn toggle, vote,
 * edit, delete, report and reply actions into RxJava requests whose results patch those lists and
 * redraw. A hide-comments flag from CoppaViewModel blocks list loading.
 */
package com.naver.linewebtoon.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.auth.model.AuthorCheckResult;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.comment.model.Comment;
import com.naver.linewebtoon.comment.model.CommentList;
import com.naver.linewebtoon.comment.model.CommentReportResult;
import com.naver.linewebtoon.comment.model.CommentSortOrder;
import com.naver.linewebtoon.comment.model.CommentVoteResult;
import com.naver.linewebtoon.comment.model.CutCommentImageResult;
import com.naver.linewebtoon.comment.model.ModificationResult;
import com.naver.linewebtoon.comment.model.NewCommentResult;
import com.naver.linewebtoon.comment.model.TemplateType;
import com.naver.linewebtoon.comment.model.VoteType;
import com.naver.linewebtoon.comment.request.SympathyStatus;
import com.naver.linewebtoon.common.enums.TitleType;
import com.naver.linewebtoon.common.glide.GlideImageLoader;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.network.AuthException;
import com.naver.linewebtoon.common.network.UrlHelper;
import com.naver.linewebtoon.common.network.service.CommentApi;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.toast.ToastHelper;
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.util.ImageUrlHelper;
import com.naver.linewebtoon.common.util.PhotoInfraImageType;
import com.naver.linewebtoon.common.widget.AnimationListenerAdapter;
import com.naver.linewebtoon.common.widget.CommentEditText;
import com.naver.linewebtoon.episode.viewer.ChallengeViewerActivity;
import com.naver.linewebtoon.episode.viewer.FanTranslateViewerActivity;
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity;
import com.naver.linewebtoon.event.CommentViewerBinding;
import com.naver.linewebtoon.databinding.EventObserver;
import com.naver.linewebtoon.policy.coppa.CoppaViewModel;
import com.naver.linewebtoon.setting.SettingWebViewActivity;
import com.tidee.ironservice.R;

import e.f.b.a.a.a;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Tags the screen for tracking under the given name. OnClickListener is implemented only for the
 * previous and next buttons of the pagination footer.
 */
@TrackingScreen("CommentViewer")
public class CommentViewerActivity extends RxOrmBaseActivity implements View.OnClickListener {

    // Query string parameters
    private static final String QUERY_KEY_TITLE_NO = "titleNo";
    /**
     * Query keys that readArguments reads when the screen is opened by a deep link. The type key
     * maps to titleType. A missing or non-numeric title, episode or comment number makes the
     * activity finish.
     */
    private static final String QUERY_KEY_EPISODE_NO = "episodeNo";
    private static final String QUERY_KEY_WEBTOON_TYPE = "webtoonType";
    private static final String QUERY_KEY_COMMENT_NO = "commentNo";

    /**
     * Obtained in setupViews and used only by hideKeyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * The list view itself. Several methods take a parameter also named commentList, which shadows
     * this field; that is why onRepliesLoaded and showCommentList write this.commentList.
     */
    private ScrollGettableExpandableListView commentList;
    private CommentAdapter commentAdapter;
    /**
     * Text of the sticky editor. onClickSendButton posts it as a top-level comment, and
     * showNewComment empties it after a top-level post succeeds.
     */
    private EditText editor;
    /**
     * Shows the editor's length as "n/500" on each text change.
     */
    private TextView lengthText;
    private RadioGroup sortingGroup;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Sticky editor container that the scroll listener and showEditor slide vertically through
     * translationY.
     */
    private View editContainer;
    /**
     * Starts disabled and is enabled only while the editor holds at least one character.
     */
    private ImageView submitButton;

    private CommentViewerBinding binding;
    /**
     * Created in setupViewModel. loadPage reads its hide-comments value, so the view model must
     * exist before setupViews triggers the first load.
     */
    private CoppaViewModel coppaViewModel;


    private TitleType titleType;
    private int titleNo;
    private int episodeNo;
    private String languageCode;
    private int teamVersion;
    /**
     * Target comment number; 0 means the normal paged list. While it is non-zero, loadPage asks
     * for that comment instead of a page number, the sort order is forced to NEW and is not saved.
     * scrollToComment sets it back to 0 after jumping to the comment.
     */
    private int commentNo;
    /**
     * Reply to highlight inside the target comment's thread. When it is above 0, loadPage sends it
     * in place of commentNo, and scrollToComment clears it once the reply is found.
     */
    private int replyNo;
    private boolean isProduct;
    /**
     * String form of the cut id, or null when there is no cut (cutId -1). When set,
     * bindCategoryImage hides every category thumbnail, and product posts use it to look up the
     * cut image.
     */
    private String objectId;
    /**
     * Object id passed in the intent. When present, getObjectId returns it instead of building one
     * from title type, title and episode.
     */
    private String cutObjectId;

    /**
     * Request lock held between showProgress and hideProgress.
     */
    private boolean isRequesting;

    /**
     * Last page model received. onClick reads its previous and next page numbers.
     */
    private CommentList.Pagination pagination;
    /**
     * Page sizes sent with the requests: 30 top-level comments per page, 15 replies per page.
     */
    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_REPLY_PAGE_SIZE = 15;

    /**
     * Sent as the page argument of delete requests. loadPage's own page parameter shadows this
     * field and does not assign it.
     */
    private int page = 1;
    /**
     * Template id from preferences, sent with every comment request. readArguments sets it, and
     * each loadPage refreshes it.
     */
    private String commentRequestKey;

    /**
     * Cut thumbnail URL. When non-null at start, setupToolbar shows it in the toolbar.
     * getCutImageFlow overwrites it with the URL resolved for the post, and that value is sent
     * with new comments.
     */
    private String cutThumbnail;

    // Best comments
    private List<Comment> bestComments;

    // Paginated comments
    private List<Comment> comments;

    // Pagination component
    private View nextButton;
    private View prevButton;
    private TextView pageIndicator;
    private TextView totalItemsText;
    private View paginationView;

    /**
     * Unsent reply text keyed by parent comment number. The entry for a parent is removed after
     * its reply posts, and the whole map is cleared on each list load.
     */
    private SparseArray<String> replyDrafts = new SparseArray<String>();
    /**
     * Loaded reply pages keyed by parent comment number. A parent with no entry has not fetched
     * replies yet, so its only child is the tail row.
     */
    private SparseArray<CommentList> replies = new SparseArray<CommentList>();

    /**
     * Null until setupViews calls changeSortOrder. Under NEW only paged comments become groups;
     * any other order puts best comments first, as groups 0 to bestComments.size() - 1.
     */
    private CommentSortOrder sortOrder;

    /**
     * Guide overlay hidden by hideGuide; while it is null, hideGuide does nothing.
     */
    private View guideView;

    /**
     * Set by setupToolbar once the cut thumbnail toolbar is fully present. It makes setTitle write
     * into the thumbnail title and adds the close menu item.
     */
    private boolean hasCutToolbar;

    /**
     * Groups are comments, with best ones first outside NEW order. Children are the group's
     * replies plus a final tail row. There are two view types for groups and two for children. At
     * most one comment and one reply are in edit mode at a time, each tracked by reference.
     */
    class CommentAdapter extends BaseExpandableListAdapter {

        private final LayoutInflater inflater;

        /**
         * Formats comment dates using the locale of the content language.
         */
        private CommentDateFormatter dateFormatter;

        /**
         * The comment currently in edit mode. getCommentView compares it by reference, so only
         * that exact instance shows its edit buttons.
         */
        private Comment editingComment;

        private Comment editingReply;

        CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            dateFormatter = new CommentDateFormatter(
                    context,
                    CommentViewerActivity.this.getContentLanguage().getLocale());
        }

        /**
         * Reuses convertView only when its tag is a CommentItemViewHolder; any other recycled view
         * is replaced by a freshly inflated comment_item.
         */
        private View getCommentView(int groupPosition, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.comment_item, parent, false);
                holder = new CommentItemViewHolder(convertView, itemListener);
                convertView.setTag(holder);
            } else if(convertView.getTag() instanceof CommentItemViewHolder) {
                holder = (CommentItemViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.comment_item, parent, false);
                holder = new CommentItemViewHolder(convertView, itemListener);
                convertView.setTag(holder);
            }

            Comment comment = getCommentAt(groupPosition);
            // For the user's own comment, edit mode makes the text editable and shows save/cancel
            // buttons; otherwise action buttons show and blind content is hidden. Other users'
            // comments show neither button row.
            if(comment.isMine()) {
                if(editingComment == comment) {
                    ((CommentEditText) holder.commentEditor).setEditable(true);
                    holder.editButtons.setVisibility(View.VISIBLE);
                    holder.actionButtons.setVisibility(View.GONE);
                } else {
                    holder.actionButtons.setVisibility(View.VISIBLE);
                    holder.editButtons.setVisibility(View.GONE);
                    ((CommentEditText) holder.commentEditor).setEditable(false);
                    if (comment.isBlind()) {
                        holder.contentView.setVisibility(View.GONE);
                    } else {
                        holder.contentView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((CommentEditText) holder.commentEditor).setEditable(false);
                holder.editButtons.setVisibility(View.GONE);
                holder.actionButtons.setVisibility(View.GONE);
            }

            ((CommentEditText) holder.commentEditor).setShowTopBadge(getGroupType(groupPosition) == 1);
            // Stores the position so the listener callbacks can map a click back through
            // getCommentAt.
            holder.setGroupPosition(groupPosition);
            holder.bind(CommentViewerActivity.this, comment, dateFormatter);
            bindCategoryImage(holder, comment);
            return convertView;
        }

        /**
         * Builds the tail row under a comment's replies, holding the reply pager and the reply
         * draft editor. A recycled view of the wrong holder type is logged and replaced by a new
         * comment_reply_tail view.
         */
        private View getReplyTailView(final int groupPosition, View convertView, ViewGroup parent) {
            CommentReplyTailViewHolder holder;
            if(convertView != null && convertView.getTag() instanceof CommentReplyTailViewHolder) {
                holder = (CommentReplyTailViewHolder) convertView.getTag();
            } else {
                if(convertView != null) {
                    a.m("class type mismatched : %s"
                            , convertView.getTag().getClass().getCanonicalName());
                }
                convertView = inflater.inflate(R.layout.comment_reply_tail, parent, false);
                holder = new CommentReplyTailViewHolder(convertView, tailListener);
                convertView.setTag(holder);
            }

            holder.setPosition(groupPosition);
            // Parent Comment
            Comment comment = getCommentAt(groupPosition);
            // Replies
            CommentList commentList = replies.get(comment.getCommentNo());
            // Updates save item reply draft listener.
            holder.draftListener = (text) -> saveReplyDraft(comment, text);

            if(commentList != null) {
                CommentList.Pagination pageModel = commentList.getPageModel();

                // A page number of 0 or less hides the button. For example, a next page of 0 on
                // the last reply page hides the next button.
                holder.nextPage.setVisibility(pageModel.getNextPage() > 0 ? View.VISIBLE : View.GONE);
                holder.prevPage.setVisibility(pageModel.getPrevPage() > 0 ? View.VISIBLE : View.GONE);

                if(pageModel.getTotalRows() > 0) {
                    // For example, start 16, end 30 and total 42 give "16-30" and " / 42". With
                    // zero rows, both labels are hidden.
                    holder.pageText.setText(pageModel.getStartRow() + "-" + pageModel.getEndRow());
                    holder.totalText.setText(String.format(" / %d", pageModel.getTotalRows()));
                    holder.pageText.setVisibility(View.VISIBLE);
                    holder.totalText.setVisibility(View.VISIBLE);
                } else {
                    holder.pageText.setVisibility(View.GONE);
                    holder.totalText.setVisibility(View.GONE);
                }

                // Restore the saved reply draft
                String text = replyDrafts.get(comment.getCommentNo());
                // Restores the draft for this parent; a missing or empty draft shows as an empty
                // field.
                holder.draftText.setText(TextUtils.isEmpty(text) ? "" : text);
            }

            return convertView;
        }

        /**
         * Ignores a null comment; otherwise overwrites the draft for that comment's number.
         */
        private void saveReplyDraft(final Comment comment, String text) {
            if(comment == null) {
                return;
            }
            replyDrafts.put(comment.getCommentNo(), text);
        }
        /**
         * Casts the recycled tag to CommentReplyViewHolder without checking. The list recycles
         * child views by the type from getChildType, so type 0 views only come back for type 0
         * rows.
         */
        private View getReplyItemView(int groupPosition,
                                      int childPosition,
                                      View convertView,
                                      ViewGroup parent) {
            CommentReplyViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.comment_reply_item, parent, false);
                holder = new CommentReplyViewHolder(convertView, replyListener);
                convertView.setTag(holder);
            } else {
                holder = (CommentReplyViewHolder)convertView.getTag();
            }

            Comment comment = getReplyAt(groupPosition, childPosition);
            holder.setGroupPosition(groupPosition);
            holder.setChildPosition(childPosition);
            holder.bind(CommentViewerActivity.this, comment, dateFormatter);

            // Same edit/action/blind handling as for top-level comments, but keyed on
            // editingReply.
            if(comment.isMine()) {
                if(editingReply == comment) {
                    holder.commentEditor.setEditable(true);
                    holder.editButtons.setVisibility(View.VISIBLE);
                    holder.actionButtons.setVisibility(View.GONE);
                } else {
                    holder.commentEditor.setEditable(false);
                    holder.editButtons.setVisibility(View.GONE);
                    holder.actionButtons.setVisibility(View.VISIBLE);
                    if (comment.isBlind()) {
                        holder.contentView.setVisibility(View.GONE);
                    } else {
                        holder.contentView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.commentEditor.setEditable(false);
                holder.editButtons.setVisibility(View.GONE);
                holder.actionButtons.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        /**
         * A null argument ends comment editing. The full redraw makes the old and new rows switch
         * their button rows.
         */
        public void setEditingComment(Comment comment) {
            editingComment = comment;
            notifyDataSetChanged();
        }

        public void setEditingReply(Comment comment) {
            editingReply = comment;
            notifyDataSetChanged();
        }

        /**
         * Expects the group's replies to be loaded and childPosition to point at a reply, not at
         * the tail.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Comment comment = getCommentAt(groupPosition);
            return replies.get(comment.getCommentNo()).getCommentList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getCombinedChildId(groupPosition, childPosition);
        }

        /**
         * Returns 1 for the tail row and 0 for a reply. For example, with 3 loaded replies,
         * children 0 to 2 are type 0 and child 3 is type 1; with none loaded, child 0 is type 1.
         */
        @Override
        public int getChildType(final int groupPosition, final int childPosition) {
            Comment parentComment = getCommentAt(groupPosition);
            CommentList commentList = replies.get(parentComment.getCommentNo());

            return commentList == null || childPosition >= commentList.getCommentList().size()
                    ? 1
                    : 0;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Picks the tail or reply builder using the same type rule, which keeps recycled views
            // matched to their kind.
            return getChildType(groupPosition, childPosition) == 1
                    ? getReplyTailView(groupPosition, convertView, parent)
                    : getReplyItemView(groupPosition, childPosition, convertView, parent);

        }

        /**
         * Reply count plus one for the tail, or just 1 before replies load, so an expanded group
         * always shows its tail.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            Comment parentComment = getCommentAt(groupPosition);
            CommentList commentList = replies.get(parentComment.getCommentNo());

            return commentList == null ? 1 : commentList.getCommentList().size() + 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getCommentAt(groupPosition);
        }

        /**
         * Under NEW only paged comments count. Otherwise best comments are added; for example, 3
         * best and 30 paged comments give 33 groups.
         */
        @Override
        public int getGroupCount() {
            int size = comments == null ? 0 : comments.size();

            if(sortOrder == CommentSortOrder.NEW) {
                return size;
            }

            return bestComments != null ? size + bestComments.size() : size;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getCombinedGroupId(groupPosition);
        }

        /**
         * Type 1 marks a best comment; it never occurs under NEW.
         */
        @Override
        public int getGroupType(int groupPosition) {
            return sortOrder != CommentSortOrder.NEW &&
                    bestComments != null &&
                    groupPosition < bestComments.size() ? 1 : 0;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getCommentView(groupPosition, convertView, parent);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Hides category images when the screen is for a single cut (objectId set). Otherwise it
         * loads the comment's category image at the f186_212 size with a placeholder, or hides the
         * container when there is none.
         */
        private void bindCategoryImage(CommentViewHolder holder, Comment comment) {
            if(objectId != null) {
                holder.categoryContainer.setVisibility(View.GONE);
            } else if(comment.getCategoryImage() != null) {
                holder.categoryContainer.setVisibility(View.VISIBLE);
                String url = ImageUrlHelper.getResizedUrl(comment.getCategoryImage(),
                        PhotoInfraImageType.f186_212);
                GlideImageLoader.load(Glide.with(CommentViewerActivity.this), url)
                        .placeholder(R.drawable.bg_cut_thumbnail)
                        .into(holder.categoryImage);
            } else {
                holder.categoryContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles clicks on top-level comment rows, keyed by group position.
     */
    private CommentItemViewHolder.CommentItemListener itemListener = new CommentItemViewHolder.CommentItemListener() {
        @Override
        public void onToggle(int groupPosition) {
            // The first toggle fetches reply page 1, and onRepliesLoaded then expands the group.
            // Later toggles collapse or expand locally, and an expand also slides the editor with
            // showEditor.
            Comment comment = getCommentAt(groupPosition);
            if(replies.get(comment.getCommentNo()) == null) {
                loadReplies(1, groupPosition, comment.getCommentNo());
            } else if(commentList.isGroupExpanded(groupPosition)) {
                commentList.collapseGroup(groupPosition);
            } else {
                commentList.expandGroup(groupPosition, true);
                showEditor();
            }
        }

        // Delete callback for a top-level comment: the response is a refreshed comment list that
        // replaces the whole screen list.
        private void showList(CommentList commentList) throws Exception {
            showCommentList(commentList);
        }

        // Passes isReply false, so the delete request asks for a 30-row page to refill the list.
        @Override
        public void onDelete(int groupPosition) {
            final Comment comment = getCommentAt(groupPosition);
            confirmDelete(comment.getCommentNo(),
                    (commentList) -> showList(commentList), false);
        }

        // Puts the row in edit mode; onCancelEdit passes null to leave it.
        @Override
        public void onEdit(int groupPosition) {
            commentAdapter.setEditingComment(getCommentAt(groupPosition));
        }

        @Override
        public void onReport(int groupPosition) {
            confirmReport(getCommentAt(groupPosition));
        }

        @Override
        public void onSympathy(int groupPosition) {
            vote(getCommentAt(groupPosition).getCommentNo(), VoteType.SYMPATHY);
        }

        @Override
        public void onCancelEdit(int groupPosition) {
            commentAdapter.setEditingComment(null);
        }

        // Opens the episode viewer at the cut named by the comment's category id.
        @Override
        public void onCategoryClick(int groupPosition) {
            Comment comment = getCommentAt(groupPosition);
            openCutViewer(comment.getCategoryId());
        }

        @Override
        public void onAntipathy(int groupPosition) {
            vote(getCommentAt(groupPosition).getCommentNo(), VoteType.ANTIPATHY);
        }

        // Sends the edited text; onModifyResult swaps in the server's copy.
        @Override
        public void onSave(final int groupPosition, final String content) {
            final Comment comment = getCommentAt(groupPosition);
            modifyComment(comment.getCommentNo(), content);
        }
    };

    /**
     * Handles actions on reply rows, addressed by group and child position.
     */
    private CommentReplyViewHolder.CommentReplyListener replyListener = new CommentReplyViewHolder.CommentReplyListener() {
        // The delete response for a reply is the parent's reply page. It is filtered to exposed
        // replies and stored, and the parent's reply count drops by one so its row stays
        // consistent. The title count also comes from the response.
        private void onDeleteReplyLoaded(final Comment comment,
                                         final CommentList commentList)
                throws Exception {
            hideProgress();
            // Filter expose
            commentList.setCommentList(filterExposed(commentList.getCommentList()));
            updateTitleCount(commentList.getCount());
            replies.put(comment.getCommentNo(), commentList);
            comment.setReplyCount(comment.getReplyCount() - 1);
            commentAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSave(final int groupPosition,
                           final int childPosition,
                           final String content) {
            // Hides the keyboard before sending so the editor loses focus while the request runs.
            hideKeyboard();
            final Comment comment = getReplyAt(groupPosition, childPosition);
            modifyComment(comment.getCommentNo(), content);
        }

        @Override
        public void onAntipathy(int groupPosition, int childPosition) {
            vote(getReplyAt(groupPosition, childPosition).getCommentNo(), VoteType.ANTIPATHY);
        }

        @Override
        public void onSympathy(int groupPosition, int childPosition) {
            vote(getReplyAt(groupPosition, childPosition).getCommentNo(), VoteType.SYMPATHY);
        }

        @Override
        public void onReport(int groupPosition, int childPosition) {
            Comment comment = getReplyAt(groupPosition, childPosition);
            confirmReport(comment);
        }

        @Override
        public void onCancelEdit(int groupPosition, int childPosition) {
            commentAdapter.setEditingReply(null);
        }

        @Override
        public void onDelete(int groupPosition, int childPosition) {
            final Comment parentComment = getCommentAt(groupPosition);
            // Reads the reply straight from replies, which must already hold this parent's page.
            final Comment comment = replies.get(parentComment.getCommentNo())
                    .getCommentList().get(childPosition);
            confirmDelete(comment.getCommentNo(),
                    (commentList) -> onDeleteReplyLoaded(parentComment, commentList), true);
        }

        @Override
        public void onEdit(int groupPosition, int childPosition) {
            final Comment comment = getReplyAt(groupPosition, childPosition);
            commentAdapter.setEditingReply(comment);
        }
    };

    /**
     * Handles the tail row: collapsing, reply paging, sending a reply and touches on the reply
     * editor.
     */
    private CommentReplyTailViewHolder.TailListener tailListener = new CommentReplyTailViewHolder.TailListener() {
        @Override
        public void onCollapse(int groupPosition) {
            commentList.collapseGroup(groupPosition);
        }

        // A next page of 0 means there are no more replies, so no request is made; onPrevPage
        // applies the same rule.
        @Override
        public void onNextPage(int groupPosition) {
            Comment comment = getCommentAt(groupPosition);
            int nextPage = replies.get(comment.getCommentNo()).getPageModel().getNextPage();
            if(nextPage > 0) {
                loadReplies(nextPage, groupPosition, comment.getCommentNo());
            }
        }

        @Override
        public void onSendReply(int groupPosition, String content) {
            Comment comment = getCommentAt(groupPosition);
            // Posts the text as a reply, using the group's comment number as parentNo.
            sendComment(content, comment.getCommentNo());
        }

        @Override
        public void onPrevPage(int groupPosition) {
            Comment comment = getCommentAt(groupPosition);
            int prevPage = replies.get(comment.getCommentNo()).getPageModel().getPrevPage();
            if(prevPage > 0) {
                loadReplies(prevPage, groupPosition, comment.getCommentNo());
            }
        }

        @Override
        public boolean onEditorTouch(MotionEvent event) {
            // Writing a reply requires login
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // On ACTION_DOWN, returning checkLogin's result consumes the touch when a login
                // prompt opens, so the editor never takes focus while logged out.
                return checkLogin();
            }
            // For other touch actions, slides the sticky editor and lets the event through.
            showEditor();
            return false;
        }
    };

    /**
     * Only reports the tap for tracking; the checked-change listener on sortingGroup performs the
     * actual sort change.
     */
    private View.OnClickListener orderClickListener = (view) ->
            onSortClick(view);

    /**
     * Returns true only when this call takes the lock and the progress bar exists. It returns
     * false when a request already holds the lock, or when there is no bar, in which case the lock
     * is released again. Callers must skip their request on false.
     */
    private boolean showProgress() {
        // Multiple requests in the same time are not allowed.
        if(!isRequesting) {
            isRequesting = true;
            a.b("in progress");
            if(progressBar == null ) {
                isRequesting = false;
                return false;
            }
            progressBar.setVisibility(View.VISIBLE);
            return true;
        } else {
            a.b("request ignore");
        }

        return false;
    }

    /**
     * Does nothing while finishing or before progressBar is found, and in those cases isRequesting
     * keeps its value. Result and error handlers call it when their request ends.
     */
    private void hideProgress() {
        a.b("unblock");
        if (isFinishing()) return;
        if (progressBar == null) return;

        isRequesting = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns false when the order is unchanged, so callers skip a reload. The order is stored in
     * preferences only outside single-comment mode, so the forced NEW order there does not replace
     * the stored choice.
     */
    private boolean setSortOrder(CommentSortOrder order) {
        if(sortOrder == order) {
            return false;
        }
        sortOrder = order;
        // Checking a radio button here fires onSortChanged, which calls setSortOrder again.
        // Because sortOrder was already updated, that call returns false and no second load
        // starts.
        updateSortButtons();
        if(commentNo <= 0) {
            AppPreferences.INSTANCE.setCommentSortOrder(order.name());
        }
        return true;
    }

    /**
     * FAVORITE checks the top button; any other order checks the new button. Does nothing before
     * sortingGroup is found.
     */
    private void updateSortButtons() {
        if(sortingGroup == null) {
            return;
        }
        if(sortOrder == CommentSortOrder.FAVORITE) {
            ((RadioButton) sortingGroup.findViewById(R.id.order_by_top)).setChecked(true);
        } else {
            ((RadioButton) sortingGroup.findViewById(R.id.order_by_new)).setChecked(true);
        }
    }

    /**
     * Maps a group position to a comment. Outside NEW with 3 best comments, position 1 gives
     * bestComments.get(1) and position 5 gives comments.get(2). Under NEW, positions index
     * comments directly.
     */
    private Comment getCommentAt(int groupPosition) {
        if(sortOrder == CommentSortOrder.NEW) {
            return comments.get(groupPosition);
        } else if(bestComments == null || groupPosition >= bestComments.size()) {
            int bestCommentsSize = bestComments == null ? 0 : bestComments.size();
            return comments.get(groupPosition - bestCommentsSize);
        }

        return bestComments.get(groupPosition);
    }

    /**
     * Expects the parent's replies to be loaded.
     */
    private Comment getReplyAt(int groupPosition, int childPosition) {
        Comment comment = getCommentAt(groupPosition);
        return replies.get(comment.getCommentNo()).getCommentList().get(childPosition);
    }

    private void onSortChanged(RadioGroup group, int checkedId) {
        // Any checked id other than order_by_new selects FAVORITE.
        changeSortOrder(isNewOrderId(checkedId) ? CommentSortOrder.NEW : CommentSortOrder.FAVORITE);
    }

    private boolean isNewOrderId(int viewId) {
        return viewId == R.id.order_by_new;
    }

    private void onSortClick(View v) {
        GaTracker.sendEvent(
                "CommentPage",
                isNewOrderId(v.getId())
                        ? "OrderbyNew"
                        : "OrderbyTop");
    }

    /**
     * Reloads from page 1 only when the order actually changes.
     */
    private void changeSortOrder(CommentSortOrder order) {
        if (!setSortOrder(order)) return;
        loadPage(1);
    }

    /**
     * Without a cut thumbnail, it sets the plain title. With one, it hides home/up, shows the
     * thumbnail container and sets hasCutToolbar. It returns early and keeps the normal toolbar if
     * the toolbar, container, image or title view is missing.
     */
    private void setupToolbar() {
        if (cutThumbnail == null) {
            setTitle(getString(R.string.comment_title));
        } else {
            // No toolbar to show the cut thumbnail in
            if (getToolbar() == null) {
                return;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            View thumbnailContainer =
                    getToolbar().findViewById(R.id.toolbar_cuttoon_only_container);

            if (thumbnailContainer == null) {
                return;
            }

            thumbnailContainer.setVisibility(View.VISIBLE);

            ImageView thumbnailImage = (ImageView) thumbnailContainer.findViewById(R.id.toolbar_thumbnail);
            TextView thumbnailTitle = (TextView) thumbnailContainer.findViewById(R.id.toolbar_thumbnail_title);
            // when Toolbar has not Thumbnail-image or has not Thumbnail-Title, then return immediately
            if (thumbnailImage == null || thumbnailTitle == null) {
                return;
            }

            // The flag must be set before setTitle, so the current toolbar title is copied into
            // the thumbnail title view. The menu is then rebuilt to add the close item.
            hasCutToolbar = true;
            setTitle(getToolbar().getTitle());
            supportInvalidateOptionsMenu();
            // Loads the thumbnail resized to the toolbar logo dimension.
            int size = (int)getResources().getDimension(R.dimen.toolbar_logo_size);
            GlideImageLoader.load(Glide.with(this), cutThumbnail)
                    .override(size).into(thumbnailImage);
        }
    }

    /**
     * Stores the fetched reply page and expands the group only if it is collapsed. This covers the
     * first toggle, while later page changes keep the group open.
     */
    private void onRepliesLoaded(final int commentNo,
                                 final int groupPosition,
                                 final CommentList commentList)
            throws Exception {
        hideProgress();
        replies.put(commentNo, commentList);
        if(!this.commentList.isGroupExpanded(groupPosition)) {
            this.commentList.expandGroup(groupPosition, true);
            showEditor();
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void onListLoaded(CommentList commentList) throws Exception {
        showCommentList(commentList);
    }

    /**
     * Returns true when the user is NOT logged in, after opening the login prompt. Every caller
     * stops on true.
     */
    private boolean checkLogin() {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.requestLogin(this);
            return true;
        }
        return false;
    }

    /**
     * Fetches one 15-row page of replies under commentNo, with no sort argument. It does not take
     * the request lock.
     */
    private void loadReplies(int page, int groupPosition, int commentNo) {
        addDisposable(CommentApi.getCommentList(titleType,
                getObjectId(),
                objectId,
                page,
                DEFAULT_REPLY_PAGE_SIZE,
                null,
                commentNo,
                null,
                commentRequestKey,
                null)
                .subscribe((commentList) -> onRepliesLoaded(commentNo, groupPosition, commentList),
                        (e) -> onRepliesError(e)));
    }

    private void onListError(Throwable e) throws Exception {
        handleError(e);
    }

    /**
     * Requires login; onVoteResult swaps the returned comment into the lists.
     */
    private void vote(int commentNo, VoteType type) {
        if(checkLogin()) {
            return;
        }
        addDisposable(CommentApi.voteComment(titleType,
                getObjectId(),
                commentRequestKey,
                commentNo,
                type)
                .subscribe((vote) -> onVoteResult(vote), (e) -> onVoteError(e)));
    }

    /**
     * For a product cut with a numeric objectId, asks WebtoonAPI for that cut's image URL. Cut 0
     * yields an empty result, and API errors become an empty result so the post still proceeds.
     * For example, "12" requests cut 12. In every other case, including a non-numeric or empty id,
     * the current cutThumbnail is wrapped instead.
     */
    private Observable<CutCommentImageResult> getCutImageRequest(
            boolean isProduct, String objectId) {
        if (isProduct && !TextUtils.isEmpty(objectId) && TextUtils.isDigitsOnly(objectId)) {
            int cutId = Integer.parseInt(objectId);
            if (cutId == 0) {
                return Observable.just(new CutCommentImageResult());
            }
            return WebtoonAPI
                    .cutCommentImageUrl(titleNo, episodeNo, Integer.valueOf(objectId))
                    .onErrorReturn(throwable -> {
                        a.n(throwable);
                        return new CutCommentImageResult();
                    });
        } else {
            return Observable.just(new CutCommentImageResult(cutThumbnail));
        }
    }

    /**
     * The intent's object id wins; otherwise the id is built from the title type prefix, title
     * number and episode number.
     */
    private String getObjectId() {
        return cutObjectId == null ? CommentApi.createObjectId(titleType.getPrefix(),
                titleNo,
                episodeNo)
                : cutObjectId;
    }

    /**
     * Records the resolved image URL as cutThumbnail, then checks whether the user is an author,
     * using the challenge check for CHALLENGE titles and the webtoon check for all others.
     */
    private ObservableSource<AuthorCheckResult> getCutImageFlow(CutCommentImageResult imageResult)
            throws Exception {
        cutThumbnail = imageResult.getUrl();
        return titleType == TitleType.CHALLENGE
                ? WebtoonAPI.checkChallengeAuthor(titleNo)
                : WebtoonAPI.checkWebtoonAuthor(titleNo);
    }

    /**
     * Builds the post with the login type's name, a referer URL for the comment list, parentNo
     * (null for a top-level comment), the cut thumbnail and the manager flag from the author
     * check.
     */
    private ObservableSource<NewCommentResult> getSendCommentFlow(Integer parentNo,
                                 String content,
                                 AuthorCheckResult authorCheckResult)
            throws Exception {
        String platformType = LoginManager.getLoginType().name();
        String encodedReferer = UrlHelper
                .getUrl(R.id.url_episode_comment_list, titleNo, episodeNo, parentNo, objectId);
        return CommentApi
                .postComment(titleType,
                        getObjectId(),
                        objectId,
                        commentRequestKey,
                        content,
                        encodedReferer,
                        parentNo,
                        platformType,
                        cutThumbnail,
                        authorCheckResult.isManager());
    }

    /**
     * Order matters: the login check comes first, then the request lock (a second tap while
     * posting is dropped), then the keyboard is hidden. Only then does the chain run: cut image,
     * author check, post. A failure at any step reaches onSendError, which releases the lock.
     */
    private void sendComment(String content, Integer parentNo) {
        if(checkLogin()) {
            return;
        }
        if(!showProgress()) {
            // It needs to prevent send duplicated request
            return;
        }
        hideKeyboard();
        addDisposable(getCutImageRequest(isProduct, objectId)
                .flatMap((result) -> getCutImageFlow(result))
                .flatMap((result) -> getSendCommentFlow(parentNo, content, result))
                .subscribe((result) -> onSendResult(parentNo, result), (e) -> onSendError(e)));


    }

    /**
     * Releases the lock before the finishing check, so it is freed even when the screen is
     * closing.
     */
    private void onSendResult(Integer parentNo, NewCommentResult newComment) throws Exception {
        hideProgress();
        if (isFinishing()) return;
        showNewComment(newComment, parentNo);
    }

    /**
     * A reply is recognised by a parentCommentNo that differs from its own number and is swapped
     * inside its parent's reply page. A top-level comment is swapped in both the paged and best
     * lists because it may sit in both. Positions are found with indexOf, and -1 means no
     * replacement.
     */
    private void onVoteResult(CommentVoteResult result) throws Exception {
        hideProgress();
        Comment comment = result.getComment();
        if(comment.getParentCommentNo() != comment.getCommentNo()) {
            CommentList commentList = replies.get(comment.getParentCommentNo());
            int replyIndex = commentList.getCommentList().indexOf(comment);
            if(replyIndex > -1) {
                commentList.getCommentList().set(replyIndex, comment);
            }
        } else {
            int position = comments.indexOf(comment);
            if(position > -1) {
                comments.set(position, comment);
            }
            position = bestComments.indexOf(comment);
            if(position > -1) {
                bestComments.set(position, comment);
            }
        }
        commentAdapter.notifyDataSetChanged();
        // Shows a message matching the status the server reported for the vote.
        CommentMessenger.showSympathyResult(this, SympathyStatus.findStatus(result.getStatus()));
        a.b(result);
    }

    private void onVoteError(Throwable e) throws Exception {
        handleError(e);
    }

    /**
     * Requires login, then asks for confirmation; only OK sends the report.
     */
    private void confirmReport(final Comment comment) {
        if(checkLogin()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(R.string.comment_report_confirm)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, (d, w) -> d.dismiss()).setPositiveButton(R.string.ok, (dialog, which) ->
                        onReportConfirmed(comment, dialog, which)).show();
    }

    private void onReportConfirmed(Comment comment, DialogInterface dialog, int which) {
        reportComment(comment.getCommentNo());
    }

    /**
     * Sends the report without taking the request lock; the result only shows a toast.
     */
    private void reportComment(int commentNo) {
        addDisposable(CommentApi.reportComment(titleType,
                getObjectId(),
                commentRequestKey,
                commentNo)
                .subscribe((r) -> onReportResult(r), (e) -> onReportError(e)));
    }

    private void onReportResult(CommentReportResult result) throws Exception {
        hideProgress();
        ToastHelper.show(this,
                R.layout.toast_default,
                getString(R.string.comment_report_complete),
                Toast.LENGTH_SHORT);
    }

    private void onReportError(Throwable e) throws Exception {
        handleError(e);
    }

    /**
     * Requires login and hides the keyboard before sending the edited text for commentNo.
     */
    private void modifyComment(final int commentNo, String content) {
        if(checkLogin()) {
            return;
        }
        hideKeyboard();
        addDisposable(CommentApi.modifyComment(titleType, getObjectId(),
                commentRequestKey,
                content,
                commentNo)
                .subscribe((r) -> onModifyResult(r), (e) -> onModifyError(e)));
    }

    /**
     * A response without a comment changes nothing. Otherwise reply edit mode ends and the
     * returned comment replaces the old one.
     */
    private void onModifyResult(ModificationResult result) throws Exception {
        hideProgress();
        Comment comment = result.getComment();
        if(comment == null) {
            return;
        }
        commentAdapter.setEditingReply(null);
        replaceComment(comment);
    }

    private void onModifyError(Throwable e) throws Exception {
        handleError(e);
    }

    /**
     * Top-level comments are replaced in both lists. Replies are replaced in their parent's page,
     * which is skipped if that page is not loaded. The list is redrawn in every case.
     */
    private void replaceComment(final Comment comment) {
        if(comment.getParentCommentNo() == comment.getCommentNo()) {
            int index = comments.indexOf(comment);
            if(index > -1) {
                comments.set(index, comment);
            }

            index = bestComments.indexOf(comment);
            if(index > -1) {
                bestComments.set(index, comment);
            }
        } else {
            CommentList commentList = replies.get(comment.getParentCommentNo());
            if(commentList != null) {
                int index = commentList.getCommentList().indexOf(comment);
                if(index > -1) {
                    commentList.getCommentList().set(index, comment);
                }
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Requires login. After confirmation, the callback receives the refreshed list returned by the
     * delete request.
     */
    private void confirmDelete(final int commentNo,
                               Consumer<CommentList> callback,
                               final boolean isReply) {
        if(checkLogin()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(R.string.comment_delete_confirm)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    d.dismiss();
                }).setPositiveButton(R.string.ok, (dialog, which) ->
                        onDeleteConfirmed(commentNo, callback, isReply, dialog, which))
                .show();
    }

    private void onDeleteConfirmed(int commentNo,
                                   Consumer<CommentList> callback,
                                   boolean isReply,
                                   DialogInterface dialog,
                                   int which) {
        requestDelete(commentNo, callback, isReply);
    }

    /**
     * Sends the current page with 15 rows for a reply or 30 for a comment, so the response is the
     * page to show after the deletion.
     */
    private void requestDelete(int commentNo, Consumer<CommentList> callback, boolean isReply) {
        addDisposable(CommentApi.deleteComment(
                titleType,
                getObjectId(),
                commentRequestKey,
                commentNo,
                page,
                isReply ? DEFAULT_REPLY_PAGE_SIZE : DEFAULT_PAGE_SIZE,
                objectId)
                .subscribe(callback, (e) -> onDeleteError(e)));
    }

    private void onDeleteError(Throwable e) throws Exception {
        handleError(e);
    }

    private void onRepliesError(Throwable e) throws Exception {
        handleError(e);
    }

    /**
     * Uses the post response to refresh the screen. For a top-level post it adopts the server's
     * sort order (the radio update does not reload), replaces both lists, clears the editor,
     * redraws pagination and re-sets the adapter. For a reply the response is the parent's reply
     * page: the parent row is refreshed, the page stored and the draft dropped.
     */
    private void showNewComment(NewCommentResult commentResult, Integer parentNo) {
        if(commentResult.getCount().getTotal() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        updateTitleCount(commentResult.getCount());

        if(commentResult.getParent() == null) {
            // Change sort order;
            setSortOrder(CommentSortOrder.resolve(commentResult.getSort()));
            comments = commentResult.getCommentList();
            bestComments = commentResult.getBestList();
            editor.setText("");
            updatePagination(commentResult.getPageModel());
            commentList.setAdapter(commentAdapter);
        } else {
            updateComment(commentResult.getParent());
            replies.put(commentResult.getParent().getCommentNo(), commentResult);
            replyDrafts.remove(parentNo);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the parent in the first list that holds it, checking best comments first and
     * stopping there.
     */
    private void updateComment(Comment parent) {
        int index = bestComments.indexOf(parent);
        if(index > -1) {
            bestComments.set(index, parent);
            return;
        }

        index = comments.indexOf(parent);
        if(index > -1) {
            comments.set(index, parent);
        }
    }

    /**
     * An AuthException opens the login prompt instead of an error message; the lock is released
     * first in both cases.
     */
    private void onSendError(Throwable e) throws Exception {
        hideProgress();
        if (e instanceof AuthException) {
            checkLogin();
            return;
        }
        CommentMessenger.showError(this, e);
        a.f(e);
    }

    /**
     * Loads a page of comments, or the page around the requested comment.
     * @param page page number, starting at 1
     */
    private void loadPage(int page) {
        if(page < 1) {
            return;
        }

        Boolean value = coppaViewModel.getHideComments().getValue();

        if (value != null && value) {
            updateTitleCount(null);
            return;
        }

        commentRequestKey = AppPreferences.INSTANCE.getCommentTemplateId(titleType, TemplateType.DEFAULT.getType());
        // In single-comment mode the page is null and the target is replyNo if set, else
        // commentNo. For example, commentNo 500 and replyNo 0 send page null and target 500;
        // commentNo 0 and page 2 send page 2 and no target.
        addDisposable(CommentApi.getCommentList(titleType,
                getObjectId(),
                objectId,
                commentNo == 0 ? page : null,
                DEFAULT_PAGE_SIZE,
                DEFAULT_REPLY_PAGE_SIZE,
                null,
                commentNo == 0
                        ? null
                        : (replyNo > 0 ? replyNo : commentNo),
                commentRequestKey,
                sortOrder.getSort())
                .subscribe((r) -> onListLoaded(r),
                        (e) -> onListError(e)));
    }

    /**
     * Builds the extras that readArguments reads when there is no deep link; the title type string
     * is resolved with TitleType.findTitleType.
     */
    public static Intent createIntent(Context context,
                                      int titleNo,
                                      int episodeNo,
                                      String titleType,
                                      int commentNo) {
        Intent intent = new Intent(context, CommentViewerActivity.class);
        intent.putExtra("titleNo", titleNo);
        intent.putExtra("episodeNo", episodeNo);
        intent.putExtra("titleType", titleType);
        intent.putExtra("commentNo", commentNo);
        return intent;
    }

    /**
     * Wires the list, the sticky editor, sorting, the adapter, the scroll behaviour and the
     * pagination footer. The sort call at the end starts the first load.
     */
    private void setupViews() {
        inputMethodManager =
                (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        ScrollGettableExpandableListView commentList =
                (ScrollGettableExpandableListView) findViewById(R.id.comment_list);
        this.commentList = commentList;

        // Reply rows use the same divider as comment rows.
        commentList.setChildDivider(commentList.getDivider());
        // Returning false lets the list expand and collapse groups on a plain row click.
        commentList.setOnGroupClickListener((parent, view, groupPosition, id) -> false);

        commentList.setOnGroupCollapseListener((groupPosition) -> onGroupCollapsed(groupPosition));
        // Add header comment editor
        LayoutInflater inflater = getLayoutInflater();
        // A hidden copy of the editor as the list's first header. INVISIBLE keeps its layout space
        // at the top of the list while nothing is drawn.
        final View editorHeader = inflater.inflate(R.layout.comment_editor, null, false);
        editorHeader.setVisibility(View.INVISIBLE);
        commentList.addHeaderView(editorHeader);

        // Sticky header comment editor
        editContainer = findViewById(R.id.comment_edit_container);
        submitButton =
                (ImageView) editContainer.findViewById(R.id.comment_submit);
        submitButton.setEnabled(false);
        lengthText =
                (TextView) editContainer.findViewById(R.id.comment_length);
        editor = (EditText) editContainer.findViewById(R.id.comment_editor);
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Do nothing.
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 characters show "12/500". Any non-empty text enables submit, and
                // clearing the field disables it.
                lengthText.setText(s.length() + "/500");
                if (s.length() == 0) {
                    submitButton.setEnabled(false);
                } else if (!submitButton.isEnabled()) {
                    submitButton.setEnabled(true);
                }
            }
        });
        // A touch while logged out opens login and is consumed. Otherwise both the header copy and
        // the sticky editor grow to three lines; a missing header editor is caught and logged.
        editor.setOnTouchListener(new View.OnTouchListener() {
            EditText mHeaderEditor;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (checkLogin()) {
                        return true;
                    }

                    try {
                        if (mHeaderEditor == null) {
                            mHeaderEditor = (EditText)editorHeader.findViewById(R.id.comment_editor);
                        }

                        mHeaderEditor.setMinLines(3);
                        editor.setMinLines(3);
                    } catch (NullPointerException ne) {
                        a.f(ne);
                    }
                }

                return false;
            }
        });

        sortingGroup = (RadioGroup) editContainer.findViewById(R.id.comment_sorting_group);
        // The checked change drives the sort order; the click listeners below only report the tap.
        sortingGroup.setOnCheckedChangeListener((group, id) -> onSortChanged(group, id));
        sortingGroup.findViewById(R.id.order_by_top).setOnClickListener(orderClickListener);
        sortingGroup.findViewById(R.id.order_by_new).setOnClickListener(orderClickListener);

        commentAdapter = new CommentAdapter(this);
        commentList.setAdapter(commentAdapter);

        // Slides the sticky editor with scrolling. previousScrollY keeps the last list offset and
        // totalScroll the movement since the list last went idle.
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            int previousScrollY;
            int totalScroll = 0;

            // Adds the absolute step and stays true while the total is at most 48 dp in pixels,
            // for example 96 px at density 2.
            boolean accumulate(int scrollY) {
                totalScroll += Math.abs(scrollY);
                return totalScroll <= dpToPx(48);
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Step between the previous and current list offsets, passed through dpToPx.
                int scrollY = dpToPx(previousScrollY - commentList.getListScrollY());
                previousScrollY = commentList.getListScrollY();
                // During the first 48 dp of a gesture, the editor only moves, and never below 0,
                // while the list offset is within the editor's height.
                if (accumulate(scrollY)) {
                    if (dpToPx(commentList.getListScrollY()) <=
                            editContainer.getHeight()) {
                        ViewCompat.setTranslationY(editContainer,
                                Math.min(0.0f, editContainer.getTranslationY() + scrollY));
                    }
                    return;
                }

                // After the threshold, a negative step pushes the editor up to at most its full
                // height and a positive one pulls it down to 0. For example, with height 150,
                // translation -100 and step -80, max(-150, -180) gives -150.
                float translationY = editContainer.getTranslationY() + scrollY;
                if (scrollY < 0) {
                    ViewCompat.setTranslationY(editContainer,
                            Math.max(-editContainer.getHeight(), translationY));
                } else if (scrollY > 0){
                    ViewCompat.setTranslationY(editContainer, Math.min(0.0f, translationY));
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state change fades the guide. A touch scroll hides the keyboard, and
                // going idle resets totalScroll so the next gesture gets a fresh 48 dp threshold.
                hideGuide();
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        hideKeyboard();
                        break;

                    case SCROLL_STATE_IDLE:
                        totalScroll = 0;
                        break;

                    default:
                        // Do nothing.
                        break;
                }
            }
        });

        // Footer inflated once here; updatePagination adds it to or removes it from the list as
        // row counts change.
        paginationView = inflater.inflate(R.layout.comment_pagination, null);
        prevButton = paginationView.findViewById(R.id.btn_prev);
        prevButton.setOnClickListener(this);
        nextButton = paginationView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        totalItemsText = (TextView)paginationView.findViewById(R.id.total_items);
        pageIndicator  = (TextView)paginationView.findViewById(R.id.page_indicator);

        // Single-comment mode forces NEW, otherwise the stored order is used. sortOrder is still
        // null here, so any non-null order counts as a change and starts loadPage(1).
        changeSortOrder(commentNo > 0
                ? CommentSortOrder.NEW
                : CommentSortOrder.resolve(AppPreferences.INSTANCE.getCommentSortOrder()));
    }

    /**
     * Multiplies by display density and rounds; 48 dp at density 2.5 gives 120.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    private void onGroupCollapsed(int groupPosition) {
        hideKeyboard();
    }

    /**
     * The binding needs its lifecycle owner and view model before observing. A show-policy event
     * opens the policy page, and a change to the hide-comments flag updates the title.
     */
    private void setupViewModel(){
        coppaViewModel = new ViewModelProvider(this).get(CoppaViewModel.class);
        binding.setLifecycleOwner(this);
        binding.setViewModel(coppaViewModel);

        coppaViewModel.getShowPolicyEvent().observe(this, new EventObserver<>(isAccepted -> {
            showCoppaPolicy(isAccepted);
            return Unit.INSTANCE;
        }));
        coppaViewModel.getHideComments().observe(this, isChildContent -> onCoppaChanged(isChildContent));
    }

    /**
     * Sets translationY to minus the smaller of the editor's height and the list offset in pixels.
     * For example, with height 150, an offset of 60 px gives -60, and a deep scroll gives -150.
     */
    void showEditor() {
        if(editContainer != null) {
            editContainer.setTranslationY(
                    -Math.min(editContainer.getHeight(), dpToPx(commentList.getListScrollY())));
        }
    }

    /**
     * The parameter holds a comment number, not a position; it is resolved to a group first. The
     * scroll is posted so it runs after the list has processed the adapter just set.
     */
    private void scrollToCommentNo(int position) {
        final int groupPosition = indexOfComment(position);
        final int commentNo = position;
        commentList.clearFocus();
        commentList.post(() -> scrollToComment(groupPosition, commentNo));
    }

    /**
     * With a target reply, it expands the group and selects the matching child, then clears
     * replyNo and commentNo when replies are present. Without one, it selects the group and clears
     * commentNo so later reloads do not jump again.
     */
    private void scrollToComment(int groupPosition, int commentNo) {
        if(replyNo > 0) {
            commentList.expandGroup(groupPosition, true);
            CommentList list = replies.get(commentNo);
            if(list != null && list.getCommentList() != null &&
                    !list.getCommentList().isEmpty()) {
                int i;
                for(i = 0; i < list.getCommentList().size(); ++i) {
                    if(list.getCommentList().get(i).getCommentNo() == replyNo) {
                        // reset values to do not scroll when next time toggled list again.
                        replyNo = 0;
                        commentList.setSelectedChild(groupPosition, i, true);
                    }
                }
                this.commentNo = 0;
            }
        } else {
            this.commentNo = 0;
            commentList.setSelection(groupPosition);
        }

    }

    /**
     * Outside NEW, best comments are checked first and count as leading groups. For example, with
     * 2 best, a paged comment at index 4 gives 6. An unknown number gives 0, the top of the list.
     */
    private int indexOfComment(int commentNo) {
        int groupPosition = 0;
        if(sortOrder == CommentSortOrder.NEW) {
            groupPosition = 0;
        } else {
            groupPosition = bestComments.size();
            for(int i = 0; i < groupPosition; ++i) {
                if(bestComments.get(i).getCommentNo() == commentNo) {
                    return i;
                }
            }
        }
        int size = comments.size();
        for(int i = 0; i < size; ++i) {
            if(comments.get(i).getCommentNo() == commentNo) {
                return groupPosition + i;
            }
        }

        return 0;
    }

    /**
     * Rebuilds all screen state from a full list response: the empty view, exposed comments and
     * best comments, a fresh replies map, pagination, the adapter and the title. Drafts are
     * cleared, and the screen jumps to the target when one is set.
     */
    private void showCommentList(CommentList commentList) {
        hideProgress();
        if(commentList.getCount().getTotal() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

        comments = filterExposed(commentList.getCommentList());
        bestComments = filterExposed(commentList.getBestList());
        replies = new SparseArray<>();
        if(commentList.getReply() != null
                && commentList.getReply().getCommentList() != null
                && commentList.getReply().getCommentList().size() > 0) {
            // The reply page bundled with the response is stored only in single-comment mode,
            // under the target's number, so its thread can open already filled.
            if (commentNo != 0) {
                replies.put(commentNo, commentList.getReply());
            }
        }

        updatePagination(commentList.getPageModel());
        this.commentList.setAdapter(commentAdapter);
        updateTitleCount(commentList.getCount());
        replyDrafts.clear();
        if(this.commentNo > 0) {
            scrollToCommentNo(this.commentNo);
        }
    }

    /**
     * Shows or hides the pagination footer and updates its buttons and counters.
     */
    private void updatePagination(CommentList.Pagination pagination) {

        this.pagination = pagination;
        if(this.pagination.getTotalRows() < 1 && commentList.getFooterViewsCount() > 0) {
            commentList.removeFooterView(paginationView);
            return;
        } else if(this.pagination.getTotalRows() > 0 && commentList.getFooterViewsCount() == 0) {
            commentList.addFooterView(paginationView);
        }

        prevButton.setVisibility(this.pagination.getPrevPage() > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(this.pagination.getNextPage() > 0 ? View.VISIBLE : View.INVISIBLE);

        pageIndicator.setText(this.pagination.getStartRow() + "-" + this.pagination.getEndRow());
        totalItemsText.setText(String.format(" / %d", this.pagination.getTotalRows()));
    }

    /**
     * Null shows the title without a count; otherwise the total is formatted with the content
     * language's locale, for example 1234 as "1,234" in English.
     */
    private void updateTitleCount(CommentList.CountOfComments count) {
        if (count == null) {
            setTitle(getString(R.string.comment_title));
        } else {
            setTitle(getString(R.string.comment_title_with_count,
                    NumberFormat.getInstance(getContentLanguage().getLocale())
                            .format(count.getTotal())));
        }
    }

    void showEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void hideEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when some view has focus; it closes the keyboard for that view's window and clears
     * its focus.
     */
    private void hideKeyboard() {
        if(getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().clearFocus();
        }
    }

    /**
     * Logs the error, releases the request lock and shows an error message.
     */
    private void handleError(Throwable e) {
        a.f(e);
        hideProgress();
        CommentMessenger.showError(this, e);
    }

    /**
     * Opens the children's privacy policy page and sends a tracking event.
     */
    private void showCoppaPolicy(final Boolean accepted) {
        SettingWebViewActivity.openChildrenPrivacyPolicy(this);
        GaTracker.send(GaTracker.createEvent(GaCustomEvent.COPPA_VWCOMMENT, null));

    }

    /**
     * Returns a new list holding only exposed comments in their original order; the input list
     * must not be null.
     */
    private List<Comment> filterExposed(final List<Comment> items) {
        List<Comment> result = new ArrayList<>();
        for(Comment comment : items) {
            if(comment.isExpose()) {
                result.add(comment);
            }
        }

        return result;
    }

    /**
     * Only a true value acts, removing the count from the title; false changes nothing.
     */
    private void onCoppaChanged(boolean isChild) {
        if (isChild) {
            updateTitleCount(null);
        }
    }

    /**
     * Uses the last page model's numbers; a value of 0 is ignored by loadPage.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            loadPage(pagination.getNextPage());
        } else if (id == R.id.btn_prev) {
            loadPage(pagination.getPrevPage());
        }
    }

    public void onClickClose(View v) {
        finish();
    }

    /**
     * Posts the sticky editor's text as a top-level comment with no parent number.
     */
    public void onClickSendButton(View v) {
        sendComment(editor.getText().toString(), null);
    }

    /**
     * Ids that are not all digits are ignored. SINGLE_TOP with CLEAR_TOP brings back an existing
     * viewer in the task instead of stacking a new one.
     */
    private void openCutViewer(String cutId) {
        if(!TextUtils.isDigitsOnly(cutId)) {
            return;
        }

        Intent intent = new Intent(this, WebtoonViewerActivity.class);
        intent.putExtra("titleNo", titleNo);
        intent.putExtra("episodeNo", episodeNo);
        intent.putExtra("cutId", Integer.valueOf(cutId));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Up navigation returns to the viewer for the title type: challenge, fan translation (which
     * also needs language code and team version) or the webtoon viewer otherwise.
     */
    @Override
    protected void onPrepareUpIntent(Intent intent) {
        super.onPrepareUpIntent(intent);

        switch (titleType) {
            case CHALLENGE:
                intent.setClass(this, ChallengeViewerActivity.class);
                break;
            case TRANSLATE:
                intent.setClass(this, FanTranslateViewerActivity.class);
                intent.putExtra("languageCode", languageCode);
                intent.putExtra("teamVersion", teamVersion);
                break;
            default:
                intent.setClass(this, WebtoonViewerActivity.class);
                break;
        }
        intent.putExtra("titleNo", titleNo);
        intent.putExtra("episodeNo", episodeNo);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Reads the arguments from the deep link, the saved state or the intent extras.
     */
    private void readArguments(Bundle savedInstanceState, Intent intent ) {
        Uri uri = intent.getData();
        int cutId;
        if (uri == null) {
            if (savedInstanceState == null) {
                titleNo = intent.getIntExtra("titleNo", 0);
                episodeNo = intent.getIntExtra("episodeNo", 0);
                String titleType = intent.getStringExtra("titleType");
                this.titleType = TitleType.findTitleType(titleType);
                languageCode = intent.getStringExtra("languageCode");
                teamVersion = intent.getIntExtra("teamVersion", 0);
                cutObjectId = intent.getStringExtra("objectId");
                commentNo = intent.getIntExtra("commentNo", 0);
                replyNo = intent.getIntExtra("replyNo", 0);
                cutId = intent.getIntExtra("cutId", -1);
                cutThumbnail = intent.getStringExtra("cutThumbnail");
                isProduct = intent.getBooleanExtra("isProduct", false);
            } else {
                titleNo = savedInstanceState.getInt("titleNo");
                episodeNo = savedInstanceState.getInt("episodeNo");
                String titleType = savedInstanceState.getString("titleType");
                this.titleType = TitleType.findTitleType(titleType);
                languageCode = savedInstanceState.getString("languageCode");
                teamVersion = savedInstanceState.getInt("teamVersion", 0);
                cutObjectId = savedInstanceState.getString("objectId");
                cutId = intent.getIntExtra("cutId", -1);
                cutThumbnail = intent.getStringExtra("cutThumbnail");
                isProduct = savedInstanceState.getBoolean("isProduct");
            }
        } else {
            String titleNo = uri.getQueryParameter(QUERY_KEY_TITLE_NO);
            String episodeNo = uri.getQueryParameter(QUERY_KEY_EPISODE_NO);
            String titleType = uri.getQueryParameter(QUERY_KEY_WEBTOON_TYPE);
            String commentNo = uri.getQueryParameter(QUERY_KEY_COMMENT_NO);
            try {
                // A missing parameter becomes -1 and is rejected by the check below; a non-numeric
                // one throws NumberFormatException. Both end in finish.
                this.titleNo = (titleNo != null) ? Integer.parseInt(titleNo) : -1;
                this.episodeNo = (episodeNo != null) ? Integer.parseInt(episodeNo) : -1;
                this.titleType = TitleType.findTitleType(titleType);
                this.commentNo = (commentNo != null) ? Integer.parseInt(commentNo) : -1;
                if (this.titleNo == -1
                        || this.episodeNo == -1
                        || this.commentNo == -1) {
                    throw new Exception();
                }
            } catch(Exception e) {
                finish();
                a.n(e);
            }
            cutId = -1;
        }
        // For example, cutId 7 gives "7", and -1 gives null.
        objectId = cutId == -1 ? null : String.valueOf(cutId);
        commentRequestKey = AppPreferences.INSTANCE.getCommentTemplateId(titleType, TemplateType.DEFAULT.getType());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The binding must exist before setupViewModel, the view model before
        // setupViews (the first load reads it), and the arguments before the toolbar
        // (cutThumbnail) and the views. progressBar and emptyView are found before setupViews so
        // the first load's handlers can use them.
        super.onCreate(savedInstanceState);
        binding = (CommentViewerBinding) DataBindingUtil.setContentView(this, R.layout.comment_viewer);
        setupViewModel();
        readArguments(savedInstanceState, getIntent());
        setupToolbar();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.comment_empty);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The close item exists only with the cut thumbnail toolbar, where home/up is hidden.
        if (hasCutToolbar) {
            getMenuInflater().inflate(R.menu.close, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close ) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the hide-comments status on every resume; observers then update the title.
        coppaViewModel.updateCoppaStatus();
        com.nhncorp.nstatlog.ace.a.a().l("Comment");
    }

    /**
     * Stores what readArguments restores. commentNo and replyNo are not saved, so a recreated
     * screen opens the normal paged list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleNo", titleNo);
        outState.putInt("episodeNo", episodeNo);
        outState.putString("titleType", titleType.name());
        outState.putString("languageCode", languageCode);
        outState.putInt("teamVersion", teamVersion);
        outState.putString("objectId", cutObjectId);
        outState.putString("cutThumbnail", cutThumbnail);
        outState.putBoolean("isProduct", isProduct);
    }

    /**
     * Records that the guide was shown, fades it out over 500 ms, and then drops the reference so
     * later calls return early.
     */
    private void hideGuide() {
        if(guideView == null || guideView.getVisibility() == View.GONE) {
            return;
        }
        ApplicationPreferences.getInstance().setCommentGuideShown();
        Animation fadeOutAnimation =
                AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                guideView.setVisibility(View.GONE);
                guideView = null;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                guideView.setVisibility(View.GONE);
            }
        });
        fadeOutAnimation.setDuration(500);
        guideView.startAnimation(fadeOutAnimation);
    }

    /**
     * With the cut toolbar, the title goes into the thumbnail title view, skipped if that view is
     * absent; otherwise the normal title is set.
     */
    @Override
    public void setTitle(CharSequence title) {
        // With a cut thumbnail toolbar the title goes next to the thumbnail
        if (hasCutToolbar) {
            if (getToolbar().findViewById(R.id.toolbar_thumbnail_title) != null) {
                ((TextView) getToolbar().findViewById(R.id.toolbar_thumbnail_title)).setText(title);
            }
        } else {
            super.setTitle(title);
        }
    }
}
