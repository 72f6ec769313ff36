package com.fenterex;

final class SdkException extends Exception {


	public SdkException(String message){
		super(message);
	}
	public interface ResultListener {
		void onSuccess();

		void onFailure();
	}
}
