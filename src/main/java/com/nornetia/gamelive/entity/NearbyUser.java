package com.nornetia.gamelive.entity;

public class NearbyUser {
}
