/*
 * Shows a consent screen before the game starts. The layout's text gets one clickable label for
 * each policy link the subclass supplies, and tapping a label shows that page in a shared
 * fragment. Agreeing stores a flag in the "xl_compliance" preferences and moves on to the game
 * activity, while denying closes the screen. On later starts without a "type" extra, the stored
 * flag skips the screen. A "type" of "0" or "1" opens the service agreement or privacy page
 * directly.
 */
package com.telsalin.xlsplash;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Subclasses supply the link targets; a null or empty URL leaves its label out of the text.
 */
public abstract class XLSplash extends Activity implements View.OnClickListener {
    public static final String PRIVACY_POLICY_TEXT = "隐私政策";
    public static final String SERVICE_AGREEMENT_TEXT = "服务协议";
    public static final String CHILDREN_PRIVACY_POLICY_TEXT = "儿童隐私政策";

    private CharSequence mText;
    /**
     * Grows from the layout text into the displayed text with the links inserted.
     */
    private SpannableStringBuilder mSpannableStringBuilder;
    /**
     * Holds only the children's privacy label, kept so onDestroy can detach its span.
     */
    private SpannableString mSpannableString;
    private ClickableSpan mClickablePrivacySpan;
    private ClickableSpan mClickableUserAgreementSpan;
    private ClickableSpan mClickableChildrenPrivacySpan;
    private ClickableSpan mClickableOtherSpan;

    private RelativeLayout mComplianceRoot;
    private TextView mComplianceTitle;
    private TextView mComplianceText;
    private Button mComplianceAgreeButton;
    private TextView mComplianceDenyButton;
    private FrameLayout mPrivacyFragmentLayout;
    /**
     * One fragment instance serves every policy page; each time it is shown, its arguments are
     * replaced.
     */
    private PrivacyFragment mPrivacyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Intent intent = getIntent();
        // "0" opens the service agreement, "1" the privacy policy, and any other value, absent
        // included, runs the normal consent check.
        String type = intent.getStringExtra("type");
        if ("0".equals(type)) {
            FragmentManager fragmentManager = getFragmentManager();
            mPrivacyFragmentLayout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("data", getUserAgreementUrl());
            bundle.putString("type", type);
            // Unlike the label taps, this bundle also carries "type", so the fragment can tell it
            // was opened directly.
            mPrivacyFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.privacy_fragment, mPrivacyFragment, "");
            transaction.commit();
            // The consent panel is shown too, so the page and the panel are both visible.
            mComplianceRoot.setVisibility(View.VISIBLE);
        } else if ("1".equals(type)) {
            FragmentManager fragmentManager = getFragmentManager();
            mPrivacyFragmentLayout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("data", getPrivacyUrl());
            bundle.putString("type", type);
            mPrivacyFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.privacy_fragment, mPrivacyFragment, "");
            transaction.commit();
            mComplianceRoot.setVisibility(View.VISIBLE);
        } else {
            SharedPreferences pref = getSharedPreferences("xl_compliance", Context.MODE_PRIVATE);
            // The default is false, so a first start always shows the panel; once Agree has been
            // tapped, the screen passes straight to the game.
            boolean value = pref.getBoolean("agree", false);
            if (!value) {
                mComplianceRoot.setVisibility(View.VISIBLE);
            } else {
                onSplashFnish();
            }
        }
    }

    private void initView() {
        // Must come first, because every findViewById below depends on this layout.
        setContentView(R.layout.xl_compliance_activity);
        mComplianceRoot = findViewById(R.id.xl_compliance_root);
        mComplianceTitle = findViewById(R.id.xl_compliance_title);
        mComplianceText = findViewById(R.id.xl_compliance_text);
        mComplianceAgreeButton = findViewById(R.id.xl_compliance_agree_button);
        mComplianceDenyButton = findViewById(R.id.xl_compliance_deny_button);
        mPrivacyFragmentLayout = findViewById(R.id.privacy_fragment);
        mComplianceDenyButton.setOnClickListener(this);
        mComplianceAgreeButton.setOnClickListener(this);

        // The layout's text is the template and must contain "%s", since every insert below
        // locates it by index.
        mText = mComplianceText.getText();
        mSpannableStringBuilder = new SpannableStringBuilder(mText);
        mPrivacyFragment = new PrivacyFragment();
        // Captured by the span callbacks so each tap can run its own transaction.
        FragmentManager fragmentManager = getFragmentManager();

        // Each span shows the page container, gives the shared fragment a bundle whose "data" is
        // the chosen URL, and replaces whatever sits in privacy_fragment with it.
        mClickablePrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.e("devlog", "onClick: " );
                mPrivacyFragmentLayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("data", getPrivacyUrl());
                mPrivacyFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.privacy_fragment, mPrivacyFragment, "");
                transaction.commit();
            }
        };

        mClickableUserAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mPrivacyFragmentLayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("data", getUserAgreementUrl());
                mPrivacyFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.privacy_fragment, mPrivacyFragment, "");
                transaction.commit();
            }
        };

        mClickableChildrenPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mPrivacyFragmentLayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("data", getChildrenPrivacyPolicyUrl());
                mPrivacyFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.privacy_fragment, mPrivacyFragment, "");
                transaction.commit();
            }
        };

        mClickableOtherSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mPrivacyFragmentLayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                // Element 0 of getOtherUrl is the label used when the text is built; element 1 is
                // the address shown here.
                bundle.putString("data", getOtherUrl()[1]);
                mPrivacyFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.privacy_fragment, mPrivacyFragment, "");
                transaction.commit();
            }
        };

        // 在文本的 %s 占位处依次插入可点击的协议名称，每项后跟一个顿号
        if (!TextUtils.isEmpty(getPrivacyUrl())) {
            SpannableString ss = new SpannableString(PRIVACY_POLICY_TEXT);
            // INCLUSIVE_EXCLUSIVE keeps the 、 inserted just after the label out of the link.
            ss.setSpan(mClickablePrivacySpan, 0, PRIVACY_POLICY_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // indexOf runs again for each insert because every insert moves the placeholder right.
            // With template "A %s B" and privacy plus service URLs, the text becomes "A
            // 隐私政策、服务协议、%s B", and the two replacements below leave "A 隐私政策、服务协议 B".
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), ss);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), "、");
        }

        if (!TextUtils.isEmpty(getUserAgreementUrl())) {
            SpannableString ss = new SpannableString(SERVICE_AGREEMENT_TEXT);
            ss.setSpan(mClickableUserAgreementSpan, 0, SERVICE_AGREEMENT_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), ss);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), "、");
        }

        if (!TextUtils.isEmpty(getChildrenPrivacyPolicyUrl()))  {
            mSpannableString = new SpannableString(CHILDREN_PRIVACY_POLICY_TEXT);
            mSpannableString.setSpan(mClickableChildrenPrivacySpan, 0, CHILDREN_PRIVACY_POLICY_TEXT.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), mSpannableString);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), "、");
        }

        // The order of these blocks sets the order of the labels: privacy, service, children's
        // privacy, then the other link.
        if (getOtherUrl() != null && getOtherUrl().length > 0)  {
            SpannableString ss = new SpannableString(getOtherUrl()[0]);
            ss.setSpan(mClickableOtherSpan, 0, getOtherUrl()[0].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), ss);
            mSpannableStringBuilder.insert(mSpannableStringBuilder.toString().indexOf("%s"), "、");
        }

        // 去掉占位符和最后一个多余的顿号
        mSpannableStringBuilder.replace(mSpannableStringBuilder.toString().indexOf("%s")
                , mSpannableStringBuilder.toString().indexOf("%s") + 2, "");
        mSpannableStringBuilder.replace(mSpannableStringBuilder.toString().lastIndexOf("、")
                , mSpannableStringBuilder.toString().lastIndexOf("、") + 1, "");

        mComplianceText.setText(mSpannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        mComplianceText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected abstract String getPrivacyUrl();

    protected abstract String getUserAgreementUrl();

    protected abstract String getChildrenPrivacyPolicyUrl();

    protected abstract String[] getOtherUrl();

    protected abstract String getGameCode();

    /**
     * Starts the activity class with this name, then finishes so Back does not return here. If the
     * class is not found, the trace is printed and the consent screen stays open.
     */
    public void onSplashFnish() {
        try {
            Class<?> gameClass = Class.forName("$GAMECLASS$");
            startActivity(new Intent(this, gameClass));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Deny closes without saving anything, so the panel appears again on the next start.
        if (view == mComplianceDenyButton) {
            finish();
        } else if (view == mComplianceAgreeButton) {
            SharedPreferences pref = getSharedPreferences("xl_compliance", Context.MODE_PRIVATE);
            // apply writes in the background; the flag is read again on the next onCreate.
            pref.edit().putBoolean("agree", true).apply();
            onSplashFnish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the link spans from the text they were set on once the activity is destroyed.
        if (mSpannableStringBuilder != null && mClickablePrivacySpan != null && mClickableUserAgreementSpan != null) {
            mSpannableStringBuilder.removeSpan(mClickableUserAgreementSpan);
            mSpannableStringBuilder.removeSpan(mClickablePrivacySpan);
        }
        if (mClickableChildrenPrivacySpan != null && mSpannableString != null) {
            mSpannableString.removeSpan(mClickableChildrenPrivacySpan);
        }
        if (mClickableOtherSpan != null && mSpannableString != null) {
            mSpannableString.removeSpan(mClickableOtherSpan);
        }
    }
}
