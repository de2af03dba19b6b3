package com.nornetia.gamelive.model;

public class MailInfo {
}
