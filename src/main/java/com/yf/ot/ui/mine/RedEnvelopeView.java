/*
 * Drives an overlay that shows a red-envelope reward: a closed face the user taps, then an
 * animated reveal of an opened face that shows the amount. The constructor looks up the child
 * views once and wires all click behaviour. bind resets the overlay to its closed state and fills
 * in the amount, and setTipByType fills in the title and description. The opening sequence chains
 * three animations through their end callbacks: a cube turn on the tap image, then a scale-out of
 * the closed face, then a scale-in of the opened face.
 */
package com.yf.ot.ui.mine;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.account.RedEnvelopeInfo;
import com.yf.ot.utils.CubeAnimation;

public class RedEnvelopeView {

    private Context context;

    private View rootView;
    private View closedView;
    private View openedView;
    private Button closeButton;
    private ImageView openImage;

    private TextView titleView;
    private TextView descView;
    private TextView amountView;

    private RedEnvelopeInfo redEnvelope;

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * The given view must already contain every child id looked up below, and the casts assume the
     * layout uses those widget types.
     */
    public RedEnvelopeView(View view) {
        context = view.getContext();
        this.rootView = view;
        closedView = rootView.findViewById(R.id.RelativeLayout_Closed);
        openedView = rootView.findViewById(R.id.RelativeLayout_Opened);
        openImage = (ImageView) rootView.findViewById(R.id.ImageView_Open);

        titleView = (TextView) rootView.findViewById(R.id.TextView_Packet_Title);
        descView = (TextView) rootView.findViewById(R.id.TextView_Packet_Desc);
        amountView = (TextView) rootView.findViewById(R.id.TextView_Packet_Amount);
        closeButton = (Button) rootView.findViewById(R.id.Button_Close);

        // Swallow clicks so they do not reach views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Closing only hides the root; bind is what restores the closed face for the next
        // envelope.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
            }
        });

        openImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing running animations on both faces and hiding the opened face lets a
                // repeated tap restart the reveal rather than layer it over one already in
                // progress.
                closedView.clearAnimation();
                openedView.clearAnimation();
                openedView.setVisibility(View.INVISIBLE);

                CubeAnimation animation = new CubeAnimation();
                animation.setRepeatCount(0);
                // The cube turn plays once for 300 ms, and its end callback starts the next stage.
                animation.setDuration(300);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation scaleOut = AnimationUtils.loadAnimation(context, R.anim.packet_scale_out);
                        scaleOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The faces swap only after the scale-out ends, so the closed face
                                // stays visible while it shrinks and the opened face appears just
                                // as it starts to grow.
                                closedView.setVisibility(View.INVISIBLE);
                                openedView.setVisibility(View.VISIBLE);
                                Animation scaleIn = AnimationUtils.loadAnimation(context, R.anim.packet_scale_in);
                                scaleIn.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                openedView.startAnimation(scaleIn);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        closedView.startAnimation(scaleOut);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                openImage.startAnimation(animation);
            }
        });
    }

    /**
     * Always returns the overlay to its closed face, so a view reused for another envelope does
     * not open already revealed. The amount is shown through string concatenation, in the value's
     * default text form. A null envelope fails at getAmount.
     */
    public void bind(RedEnvelopeInfo redEnvelope) {
        this.redEnvelope = redEnvelope;
        rootView.setVisibility(View.VISIBLE);
        closedView.setVisibility(View.VISIBLE);
        openedView.setVisibility(View.INVISIBLE);
        amountView.setText(redEnvelope.getAmount() + "");
    }

    /**
     * Only types 1 to 4 change the texts, and any other value leaves both views with whatever they
     * held before. Types 1 and 3 share the same title and differ only in the description.
     */
    public void setTipByType(int redPackageType) {
        if (redPackageType == 3) {
            titleView.setText("首单完成，红包到账");
            descView.setText("完成普通单首单奖励 \n可获得随机红包奖励");
        } else if (redPackageType == 2) {
            titleView.setText("");
            descView.setText("成功邀请好友完成首单奖励 \n可获得随机红包奖励");
        } else if (redPackageType == 1) {
            titleView.setText("首单完成，红包到账");
            descView.setText("接受好友邀请完成首单奖励 \n可获得随机红包奖励");
        } else if (redPackageType == 4) {
            titleView.setText("10单完成，红包到账");
            descView.setText("完成普通单10单获得红包奖励");
        }
    }
}
