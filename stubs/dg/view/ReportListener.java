package dg.view;

/**
 * Stand-in for the report service's listener: the events of a ReportView.
 */
public interface ReportListener {

	void onReportDone();

	void onNextReport();

	void onRefresh();
}
