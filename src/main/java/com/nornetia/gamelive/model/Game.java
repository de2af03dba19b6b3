package com.nornetia.gamelive.model;

/**
 * Game：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Game {

	private String achievementCount;
	private String achievementProgress;
	private String allAchieved;
	private String company;
	private String desc;
	private String description;
	private String developer;
	private String down_url;
	private String gameName;
	private String gameid;
	private String icon;
	private String iconUrl;
	private String id;
	private String intro;
	private String invitetip;
	private String isinstall;
	private String leaderboardCount;
	private String name;
	private String pic;
	private String price;
	private String score;
	private String site_url;
	private String unlockedCount;
	private String userid;

	public String getAchievementCount() {
		return achievementCount;
	}

	public String getAchievementProgress() {
		return achievementProgress;
	}

	public String getAllAchieved() {
		return allAchieved;
	}

	public String getCompany() {
		return company;
	}

	public String getDesc() {
		return desc;
	}

	public String getDescription() {
		return description;
	}

	public String getDeveloper() {
		return developer;
	}

	public String getDown_url() {
		return down_url;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameid() {
		return gameid;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getInvitetip() {
		return invitetip;
	}

	public String getIsinstall() {
		return isinstall;
	}

	public String getLeaderboardCount() {
		return leaderboardCount;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getScore() {
		return score;
	}

	public String getSite_url() {
		return site_url;
	}

	public String getUnlockedCount() {
		return unlockedCount;
	}

	public String getUserId() {
		return userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setAchievementCount(String achievementCount) {
		this.achievementCount = achievementCount;
	}

	public void setAchievementProgress(String achievementProgress) {
		this.achievementProgress = achievementProgress;
	}

	public void setAllAchieved(String allAchieved) {
		this.allAchieved = allAchieved;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setInvitetip(String invitetip) {
		this.invitetip = invitetip;
	}

	public void setIsinstall(String isinstall) {
		this.isinstall = isinstall;
	}

	public void setLeaderboardCount(String leaderboardCount) {
		this.leaderboardCount = leaderboardCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSite_url(String site_url) {
		this.site_url = site_url;
	}

	public void setUnlockedCount(String unlockedCount) {
		this.unlockedCount = unlockedCount;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
