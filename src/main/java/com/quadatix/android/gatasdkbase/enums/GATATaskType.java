/*
 * Task categories. Code using ordinal() sees GATA_GuideLine as 0 through GATA_Other as 5.
 */
package com.quadatix.android.gatasdkbase.enums;

/**
 * 任务类型，以序号记录
 */
public enum GATATaskType {
	GATA_GuideLine,
	GATA_MainLine,
	GATA_BranchLine,
	GATA_Daily,
	GATA_Activity,
	GATA_Other,
}
