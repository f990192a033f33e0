package it.dace.luna.navmenu;

/**
 * One entry of the action bar's navigation list: its title and its icon.
 */
public class SpinnerNavItem {

	private String title;
	private int icon;

	public SpinnerNavItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}
}
