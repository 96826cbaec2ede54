/*
 * Stand-in for one of the pay SDK's pay pages: see APPayPageActivity.
 */
package com.pay.ui.channel;

import com.pay.ui.common.APPayPageActivity;

public class APChannelActivity extends APPayPageActivity {
}
