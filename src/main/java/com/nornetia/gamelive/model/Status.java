package com.nornetia.gamelive.model;

public class Status {
}
