/*
 * Stand-in for one of the pay SDK's pay pages: see APPayPageActivity.
 */
package com.pay.ui.payExpress;

import com.pay.ui.common.APPayPageActivity;

public class APPayExpressActivity extends APPayPageActivity {
}
