package com.naver.linewebtoon.episode

import androidx.fragment.app.DialogFragment

/**
 * The viewer's first-share dialog ("first_share_dialog"); the viewer dismisses it when it is
 * recreated.
 */
class FirstShareDialog : DialogFragment()
