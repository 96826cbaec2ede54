/*
 * Stand-in for one of the pay SDK's pay pages: see APPayPageActivity.
 */
package com.pay.ui.saveAccount;

import com.pay.ui.common.APPayPageActivity;

public class APSaveAccountInputNumActivity extends APPayPageActivity {
}
