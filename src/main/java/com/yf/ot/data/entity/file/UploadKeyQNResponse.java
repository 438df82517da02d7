/*
 * Response holding an UploadKeyQN result that counts as successful only when the result is
 * present.
 */
package com.yf.ot.data.entity.file;

import com.yf.ot.data.entity.BaseHttpResponse;

public class UploadKeyQNResponse extends BaseHttpResponse {
	private UploadKeyQN result;

	public UploadKeyQN getResult() {
		return result;
	}

	@Override
	public boolean isSuccessfull() {
		// Short-circuits, so result is checked only after the base check passes.
		return super.isSuccessfull()&&result!=null;
	}

	public void setResult(UploadKeyQN result) {
		this.result = result;
	}
}
