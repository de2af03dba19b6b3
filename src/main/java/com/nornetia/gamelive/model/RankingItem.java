package com.nornetia.gamelive.model;

public class RankingItem {
}
