/*
 * Shows a free-coin roulette event: it binds a RandomCoinViewModel's LiveData to the layout and
 * drives animations, dialogs and analytics from it. onCreate checks login first, and loads the
 * event only when the user is logged in or comes back from login. Each resultState emission passes
 * through sendDisplayEvent, renderError and renderContents, in that order. A Result state plays a
 * 2.5 s roulette animation before it reveals the result panel and dims the background. While that
 * animation runs, the back key and toolbar items are swallowed.
 */
package com.naver.linewebtoon.event.random

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.base.SimpleDialogFragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.databinding.RandomCoinBinding
import com.naver.linewebtoon.databinding.RandomCoinResultBinding
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.setting.DeviceManagementActivity
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 무료 코인 룰렛 화면
 */
@TrackingScreen("GetFreeCoinRoulette")
class RandomCoinActivity : BaseActivity() {

    /**
     * Scoped to this activity through viewModels(), so it outlives configuration changes. It holds
     * the UI state, the one-shot events and the days until expiry.
     */
    private val viewModel: RandomCoinViewModel by viewModels()
    /**
     * Created lazily on first access, which is onCreate's binding assignment. The factory ignores
     * modelClass and always builds a plain ErrorViewModel. Its retry action reloads the event
     * result from viewModel.
     */
    private val errorViewModel: ErrorViewModel by lazy {
        ViewModelProvider(this,
            object : ViewModelProvider.Factory {
                // The cast is unchecked because create is generic. It only holds when
                // ErrorViewModel is the class requested, which the get call below ensures.
                @Suppress("UNCHECKED_CAST")
                override fun <U : ViewModel> create(modelClass: Class<U>): U {
                    return ErrorViewModel() as U
                }
            }).get(ErrorViewModel::class.java).apply { setRetryAction { ::viewModel.invoke().loadEventResult() } }
    }
    /**
     * Assigned in onCreate. onBackPressed and onOptionsItemSelected read it later, so they rely on
     * onCreate having run.
     */
    private lateinit var binding: RandomCoinBinding

    /**
     * Wires both buttons and the three LiveData streams to this activity's lifecycle. Call it
     * once, after binding is inflated, so observers are not registered twice.
     */
    private fun bindViewState(binding: RandomCoinBinding, model: RandomCoinViewModel) {
        binding.rouletteStartButton.setOnClickListener { view ->
            GaTracker.sendEvent("GetFreeCoinRoulette", "Start")
            // Disabling the button blocks repeated taps from starting the roulette twice. A later
            // Ready state re-enables it in renderContents.
            view.isEnabled = false
            model.onRouletteStart()
        }

        binding.doneButton.setOnClickListener {
            GaTracker.sendEvent("GetFreeCoinRoulette", "OK")
            // When this activity is the task root, finishing would leave an empty task, so the
            // home screen is opened instead.
            if (isTaskRoot) {
                goHome()
            } else {
                finish()
            }
        }

        // Analytics run before rendering, and renderError runs before renderContents, so the
        // loading/error overlay is updated first.
        model.resultState.observe(this, Observer { uiModel ->
            sendDisplayEvent(uiModel)
            renderError(binding, uiModel)
            renderContents(binding, uiModel)
        })

        // EventObserver wraps one-shot events such as error dialogs and device limits, kept apart
        // from the persistent resultState.
        model.eventChannel.observe(this, EventObserver { uiEvent: RandomCoinEvent ->
            handleUiEvent(uiEvent)
        })

        // The expiry text is updated independently of the main state, whenever the day count
        // changes.
        model.daysToExpire.observe(this, Observer { daysToExpire: Int ->
            binding.expireInfo.text = getString(R.string.coin_redeem_expire_info, daysToExpire)
        })
    }

    /**
     * Switches visible sections by state. Ready fills the eight roulette slots, Result shows the
     * outcome after an optional animation, and Idle/Error hide everything.
     */
    private fun renderContents(binding: RandomCoinBinding, uiModel: RandomCoinUiState) {
        when (uiModel) {
            is RandomCoinUiState.Ready -> {
                animateFade(binding.contents, true)

                binding.headerTitle.visibility = View.VISIBLE
                // A null title from the state falls back to the default title resource.
                binding.headerTitle.text = uiModel.title() ?: getString(R.string.random_coin_default_title)
                val rewards: List<RedeemableRewardUi> = uiModel.rewards()
                // The roulette has exactly eight slots, filled by position from the reward list.
                val rewardViews: List<RouletteSlotView> = listOf(
                    binding.roulette.slot1,
                    binding.roulette.slot2,
                    binding.roulette.slot3,
                    binding.roulette.slot4,
                    binding.roulette.slot5,
                    binding.roulette.slot6,
                    binding.roulette.slot7,
                    binding.roulette.slot8
                )
                // Rewards beyond eight are ignored, and missing ones become
                // RedeemableRewardUi.empty(). With five rewards, for example, slots 6 to 8 get
                // empty rewards.
                rewardViews.forEachIndexed { i, view ->
                    val reward = if (i in rewards.indices) rewards[i] else RedeemableRewardUi.empty()
                    view.setAmount(reward.amount())
                    // The unit label picks the singular or plural coin string from
                    // reward.isSingle(), not from the amount itself.
                    view.setUnit(if (reward.isSingle()) getString(R.string.coin_singular) else getString(R.string.coin_plural))
                }

                binding.rouletteStartButton.visibility = View.VISIBLE
                // Re-enables the start button that the click handler disabled.
                binding.rouletteStartButton.isEnabled = true
            }
            is RandomCoinUiState.Result -> {
                animateFade(binding.contents, true)

                val resultState = uiModel.result()

                // Local helper shared by both branches below. It swaps the roulette and start
                // button for the result panel and the done button.
                fun showRouletteResult() {
                    // INVISIBLE rather than GONE keeps the roulette's layout space, so the result
                    // panel sits in the same place.
                    binding.roulette.root.visibility = View.INVISIBLE
                    binding.rouletteStartButton.visibility = View.GONE
                    binding.doneButton.visibility = View.VISIBLE
                    binding.rouletteResult.root.visibility = View.VISIBLE
                    renderResult(binding.rouletteResult, resultState)
                }

                // An empty result skips the animation and the header and shows the result panel at
                // once.
                if (resultState.isEmpty()) {
                    binding.headerTitle.visibility = View.GONE
                    binding.rouletteAnimation.visibility = View.GONE
                    showRouletteResult()
                } else {
                    binding.headerTitle.visibility = View.VISIBLE
                    animateFade(binding.rouletteAnimation, true)

                    // lifecycleScope cancels this delayed reveal if the activity is destroyed
                    // during the 2500 ms wait.
                    lifecycleScope.launch {
                        delay(2500)
                        animateFade(binding.rouletteAnimation, false)
                        showRouletteResult()
                        // The background dims only after the result is shown, so the dim follows
                        // the reveal.
                        animateDimBackground(binding)
                    }
                }

            }
            is RandomCoinUiState.Idle, is RandomCoinUiState.Error -> {
                // Idle and Error hide the contents at once, without a fade. The error overlay is
                // handled in renderError.
                binding.contents.visibility = View.GONE
            }
        }
        // Hides the result panel for every non-Result state, so a result shown earlier does not
        // stay on screen.
        if (uiModel !is RandomCoinUiState.Result) {
            binding.rouletteResult.root.isVisible = false
        }
    }

    /**
     * Fades a view in or out over 300 ms. If the view is already in the requested visibility, it
     * only cancels any running animation and returns.
     */
    private fun animateFade(view: View, show: Boolean) {
        if (view.isVisible == show) {
            view.animate().cancel()
            return
        }
        if (show) {
            // Starting from alpha 0 makes the fade-in begin fully transparent, even if the view
            // kept an alpha from earlier.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate()
                .setDuration(300)
                .alpha(1f)
                .withEndAction {}
        } else {
            view.animate()
                .setDuration(300)
                .alpha(0f)
                .withEndAction { view.visibility = View.GONE }
        }
    }

    /**
     * Animates the background and the status bar together from the plain background color to the
     * dim color over 300 ms.
     */
    private fun animateDimBackground(binding: RandomCoinBinding) {
        val animDim = ValueAnimator()
        val startColor = ContextCompat.getColor(this@RandomCoinActivity, R.color.comb_white_grey9)
        // The dim color is the default color of a color state list, not of a single color
        // resource.
        val endColor =
            AppCompatResources.getColorStateList(this@RandomCoinActivity, R.color.selector_bg_random_coin_dim)
                .defaultColor
        animDim.duration = 300
        animDim.setIntValues(startColor, endColor)
        // The ARGB evaluator blends each channel separately. A plain int evaluator would
        // interpolate the packed integer and give wrong intermediate colors.
        animDim.setEvaluator(ArgbEvaluatorCompat.getInstance())
        animDim.addUpdateListener { animator: ValueAnimator ->
            val color = animator.animatedValue as Int
            binding.background.setBackgroundColor(color)
            setStatusBarColor(this@RandomCoinActivity, color)
        }
        animDim.start()
    }

    /**
     * Turns the UI state into a NetworkState for the shared loading/error overlay. Idle becomes
     * Empty, Error becomes Error(null), and Ready and Result become Success. errorType is non-null
     * only for Error.
     */
    private fun renderError(binding: RandomCoinBinding, uiModel: RandomCoinUiState) {
        val networkState = when (uiModel) {
            is RandomCoinUiState.Idle -> NetworkState.Empty
            is RandomCoinUiState.Error -> NetworkState.Error(null)
            else -> NetworkState.Success
        }
        val errorType = (uiModel as? RandomCoinUiState.Error)?.errorType()
        errorViewModel.bind(networkState, binding.includeLoading.root, errorType)
    }

    /**
     * Fills the result panel for one of four outcomes. Each branch sets its own text, makes its
     * group visible and chooses a win or lose background.
     */
    private fun renderResult(binding: RandomCoinResultBinding, result: RedeemResultState) {
        // Appends a space and then the date, and colors only the date. With a 4-character label,
        // for example, the space goes at index 4 and the span covers index 5 to the end.
        fun SpannableStringBuilder.appendDate(dateStr: String) {
            append(' ')
            val spanStart = length
            val dateColorSpan = ForegroundColorSpan(ContextCompat.getColor(this@RandomCoinActivity, R.color.webtoon_grey1))
            append(dateStr)
            setSpan(dateColorSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Same as appendDate, but used for the platform text.
        fun SpannableStringBuilder.appendPlatform(dateStr: String) {
            append(' ')
            val spanStart = length
            val platformColorSpan = ForegroundColorSpan(ContextCompat.getColor(this@RandomCoinActivity, R.color.webtoon_grey1))
            append(dateStr)
            setSpan(platformColorSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        when (result) {
            is RedeemResultState.Success -> {
                val amount = result.amount()
                // The plural form is chosen by amount, and amount is also the format argument, so
                // the number appears in the text that setColoredText then looks for.
                val desc = resources.getQuantityString(R.plurals.coin_redeem_received_coin, amount, amount)
                setColoredText(binding.winDesc, desc, amount.toString())
                binding.winGroup.visibility = View.VISIBLE
                binding.resultBackground.setBackgroundResource(R.drawable.roulette_bg_result_win)
            }
            is RedeemResultState.Lose -> {
                binding.loseGroup.visibility = View.VISIBLE
                binding.resultBackground.setBackgroundResource(R.drawable.roulette_bg_result_lose)
            }
            is RedeemResultState.AlreadyWon -> {
                val amount = result.amount()
                val desc = resources.getQuantityString(R.plurals.random_coin_already_received_coin, amount, amount)
                setColoredText(binding.alreadyWinTitle, desc, amount.toString())
                binding.alreadyWinDate.text = SpannedString(SpannableStringBuilder()
                    .apply {
                        append(getString(R.string.random_coin_already_received_date))
                        appendDate(result.date())
                    })
                binding.alreadyWinPlatform.text = SpannedString(SpannableStringBuilder()
                    .apply {
                        append(getString(R.string.random_coin_already_received_platform))
                        appendPlatform(result.platform())
                    })
                binding.alreadyWinGroup.visibility = View.VISIBLE
                binding.resultBackground.setBackgroundResource(R.drawable.roulette_bg_result_win)
            }
            is RedeemResultState.AlreadyLost -> {
                binding.alreadyLoseDate.text = SpannedString(SpannableStringBuilder()
                    .apply {
                        append(getString(R.string.random_coin_already_joined_date))
                        appendDate(result.date())
                    })
                binding.alreadyLoseGroup.visibility = View.VISIBLE
                binding.resultBackground.setBackgroundResource(R.drawable.roulette_bg_result_lose)
            }
        }
    }

    private fun sendDisplayEvent(uiModel: RandomCoinUiState) {
        when (uiModel) {
            is RandomCoinUiState.Idle -> Unit
            is RandomCoinUiState.Ready -> GaTracker.sendEvent("GetFreeCoinRoulette", "Ready", "display")
            is RandomCoinUiState.Result -> {
                when (uiModel.result()) {
                    is RedeemResultState.Success -> GaTracker.sendEvent("GetFreeCoinRoulette", "Success", "display")
                    is RedeemResultState.Lose -> GaTracker.sendEvent("GetFreeCoinRoulette", "Fail", "display")
                    is RedeemResultState.AlreadyWon -> GaTracker.sendEvent("GetFreeCoinRoulette", "RedeemedSuccess", "display")
                    is RedeemResultState.AlreadyLost -> GaTracker.sendEvent("GetFreeCoinRoulette", "RedeemedFail", "display")
                }
            }
            is RandomCoinUiState.Error -> when (uiModel.errorType()) {
                ErrorViewModel.ErrorType.COIN_EVENT_CLOSED -> GaTracker.sendEvent("GetFreeCoinRoulette", "Closed", "display")
                else -> Unit
            }
        }
    }

    private fun handleUiEvent(uiEvent: RandomCoinEvent) {
        when (uiEvent) {
            is RandomCoinEvent.ShowError -> {
                val errorMessage = when (val error: RandomCoinError = uiEvent.error()) {
                    RandomCoinError.UnknownError -> getString(R.string.unknown_error)
                    RandomCoinError.NetworkError -> getString(R.string.error_desc_network)
                    RandomCoinError.GenericError -> getString(R.string.error_desc_unknown)
                    RandomCoinError.AlreadyClosed -> getString(R.string.coin_event_already_closed)
                    RandomCoinError.NotSatisfiedCondition -> getString(R.string.coin_event_not_satisfied_event_condition)
                    RandomCoinError.CannotProvideGoods -> getString(R.string.coin_event_cannot_provide_event_goods)
                    is RandomCoinError.BlackListed -> getString(R.string.coin_event_black_list)
                    is RandomCoinError.ContentsLanguageMismatch -> getString(R.string.random_coin_error_msg_not_matched_contents_language, getString(error.contentLanguage.displayName))
                }
                // shouldFinish() on the error decides whether closing the dialog also finishes the
                // activity.
                showSimpleDialog(errorMessage, uiEvent.error().shouldFinish())
            }
            is RandomCoinEvent.DeviceExceeded -> {
                // Confirming opens device management, so the user can free a device slot.
                EpisodeListDialogs.showConfirmDialog(
                    this,
                    getString(R.string.device_dialog_title_exceeded),
                    getString(R.string.device_dialog_message_register_other),
                    { startActivity(IntentUtils.createIntent(this, DeviceManagementActivity::class.java)) }
                )
            }
            is RandomCoinEvent.CountExceeded -> {
                // The message is formatted with the current count and the limit, in that order.
                val message = getString(R.string.device_dialog_message_count_exceeded, uiEvent.count(), uiEvent.limit())
                EpisodeListDialogs.showAlertDialog(this, getString(R.string.device_dialog_title_sorry), message) {}
            }
        }
    }

    /**
     * Colors the first occurrence of targetString inside string. If it is absent, the text is set
     * uncolored. For example, "You got 10 coins" with target "10" colors index 8 to 10.
     */
    private fun setColoredText(view: TextView, string: String, targetString: String, @ColorInt textColor: Int = ContextCompat.getColor(view.context, R.color.webtoon_green)) {
        val spannableString = SpannableStringBuilder(string)
        val startPosition = spannableString.indexOf(targetString)
        if (startPosition > -1) {
            spannableString.setSpan(ForegroundColorSpan(textColor), startPosition, startPosition + targetString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        view.text = spannableString
    }

    private fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        // statusBarColor exists only from API 21, so older devices keep their status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = color
        }
    }

    /**
     * A finishing activity shows no dialogs. commitAllowingStateLoss avoids the exception that
     * commit throws after the state has been saved.
     */
    private fun showDialogFragment(dialog: DialogFragment, tag: String? = null) {
        if (this@RandomCoinActivity.isFinishing) {
            return
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(dialog, tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * The dialog cannot be dismissed without a choice. Both the OK button and cancellation finish
     * the activity when finishOnDismiss is true.
     */
    private fun showSimpleDialog(message: String, finishOnDismiss: Boolean) {
        val dialog = SimpleDialogFragment.newInstance(message).apply {
            setCancelableOption(false)
            setPositiveText(R.string.ok)
            setDialogButtonListener(object : SimpleDialogFragment.DialogButtonListener {
                override fun onClick() {
                    if (finishOnDismiss) finish()
                }
            })
            setOnCancelListener { if (finishOnDismiss) finish() }
        }
        showDialogFragment(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A numeric eventNo query parameter from a deep link is copied into the intent as an Int
        // extra. Missing or non-numeric values leave the intent unchanged.
        intent?.data?.getQueryParameter("eventNo")?.toIntOrNull()?.let { eventNo -> getIntent().putExtra("eventNo", eventNo) }

        binding = DataBindingUtil.setContentView(this, R.layout.random_coin)
        // Setting a lifecycleOwner lets data-bound LiveData in the layout update with this
        // activity's lifecycle.
        binding.lifecycleOwner = this
        binding.errorViewModel = errorViewModel
        setTitle(R.string.random_coin_title)

        // The observers must be in place before loadEventResult, so the first state is rendered.
        bindViewState(binding, viewModel)

        if (!LoginManager.isLoggedIn()) {
            // Request code 1096 must match the check in onActivityResult. The UI stays hidden
            // until login returns.
            LoginManager.requestLogin(this, 1096)
            binding.root.visibility = View.GONE
        } else {
            viewModel.loadEventResult()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Back analytics event is sent even when the animation check below then blocks
        // navigation.
        if (item.itemId == android.R.id.home) {
            GaTracker.sendEvent("GetFreeCoinRoulette", "Back")
        }

        // 룰렛이 동작중인 경우 조작 제한
        if (binding.rouletteAnimation.isAnimating()) {
            e.f.b.a.a.a.b("roulette is animating. onOptionsItemSelected() skipped")
            // Returning true consumes the item, so no navigation happens mid-spin.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1096) {
            if (resultCode == RESULT_OK) {
                // After an OK result, the UI is shown only if login actually succeeded, but the
                // event load is requested either way.
                binding.root.visibility = if (LoginManager.isLoggedIn()) View.VISIBLE else View.GONE
                viewModel.loadEventResult()
            } else {
                // Cancelling login closes the screen, because the event needs a logged-in user.
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // 룰렛이 동작중인 경우 뒤로 가기 제한
        if (binding.rouletteAnimation.isAnimating()) {
            e.f.b.a.a.a.b("roulette is animating. onBackPressed() skipped")
            return
        }
        // Like the done button, pressing back at the task root goes home instead of leaving an
        // empty task.
        if (isTaskRoot) {
            goHome()
        } else {
            super.onBackPressed()
        }
    }
}
