/*
 * Stand-in for one of the pay SDK's pay pages: see APPayPageActivity.
 */
package com.pay.ui.payCenter;

import com.pay.ui.common.APPayPageActivity;

public class APPayGameListNumActivity extends APPayPageActivity {
}
