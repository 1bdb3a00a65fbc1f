package com.naver.linewebtoon.setting;

import com.naver.linewebtoon.common.logger.AppLogger;

import io.reactivex.functions.Consumer;

/**
 * Error handler of settings requests whose failure only needs to be logged.
 */
public final class ErrorConsumer implements Consumer<Throwable> {

	public static final ErrorConsumer INSTANCE = new ErrorConsumer();

	private ErrorConsumer() {
	}

	@Override
	public void accept(Throwable throwable) {
		AppLogger.error(throwable);
	}
}
