package com.nornetia.gamelive.model;

public class Leaderboard {
}
