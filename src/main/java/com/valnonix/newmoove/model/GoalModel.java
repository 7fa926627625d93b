/*
 * Static lookups between goal strings and their positions in Constants.GOALS. getGoalForIndex
 * returns the first goal for any index outside the array, such as -1 or GOALS.length.
 */
package com.valnonix.newmoove.model;

import com.valnonix.newmoove.Constants;

import java.util.Arrays;

public class GoalModel {
		
	public static String getDefaultGoal() {
		return Constants.GOALS[0];
	}
	
	public static String getGoalForIndex(int index) {
		if (index >=0 && index < Constants.GOALS.length) {
		return Constants.GOALS[index];
		} else 
			return getDefaultGoal();
	}
	
	public static int getIndexForGoal(String goal) {
		int index = Arrays.asList(Constants.GOALS).indexOf(goal);
		// unknown goals map to the default goal
		return index >= 0 ? index : 0;
	}
}
