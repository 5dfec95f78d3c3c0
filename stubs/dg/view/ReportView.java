package dg.view;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the report service's view: a plain view. A tap ends the report, a long press asks
 * for the next one, and becoming visible asks for a refresh.
 */
public class ReportView extends View implements View.OnClickListener, View.OnLongClickListener {

	private ReportListener listener;

	public ReportView(Context context) {
		super(context);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void setReportListener(ReportListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onReportDone();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			listener.onNextReport();
		}
		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView == this && visibility == View.VISIBLE && listener != null) {
			listener.onRefresh();
		}
	}
}
