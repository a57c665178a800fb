/*
 * Runs the trial-aware preCheck once at construction and records which callback it received as a
 * status code, which AllowedToUse and AcvativedLicense then read.
 */
package zenbemex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ValidatorStatus implements Validator.TrialPreCheckCallback  {

	/**
	 * Stays -1, unauthorized, if preCheck throws, since the constructor swallows the exception and
	 * no callback sets it.
	 */
	private int m_status = -1;
	
	public ValidatorStatus(Context context) {
		super();
		try {
			// preCheck calls back synchronously, so the status is final when the constructor
			// returns.
			Validator.preCheck(context, this);
		} catch (Exception e) {
		}
	}
	
	/**
	 *   to check application has right to use
	 * @return
	 */

	public boolean AllowedToUse() {
		// True for a verified device (0) or an active trial (1).
		return m_status >= 0;
	}
	
	/**
	 *   to check application has actived
	 * @return
	 */

	public boolean AcvativedLicense() {
		return m_status == 0;
	}
	
    @Override
    public void onTrialPeroid(@NonNull Long expiredTime) {
    	m_status = LIC_IN_TRIAL_PERIOD;
    }

    @Override
    public void onTrialExpired(@Nullable Long expiredTime) {
    	m_status = LIC_TRIAL_PEROID_EXPIRE;
    }

	@Override
	public void onSignatureVerified(String appParam) {
		m_status = LIC_VARIFILED_OK;
	}

	@Override
	public void onUnauthorized() {
		m_status = LIC_UNAUTHORIZED;
	}
}
